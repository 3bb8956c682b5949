/*
 * Shows one event's details screen. It first fills text, images and a map from the fragment
 * arguments, then fires Retrofit calls for favourite status, gallery, presenters, attendance and
 * joined state. For past events it also reloads a rating summary and the latest reviews each time
 * it resumes. Each response callback writes straight into views found under root, so onCreateView
 * must inflate root before checkAttendance, checkJoined or onResume can do anything. Every Call
 * field keeps its latest request so onDestroyView can cancel it, and gallery and presenter taps
 * come back through pictureClicked and positionClicked.
 */
package com.zalnetor.civilaffairs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalnetor.civilaffairs.model.Attendance;
import com.zalnetor.civilaffairs.model.Gallery;
import com.zalnetor.civilaffairs.model.ListOfThreePresenters;
import com.zalnetor.civilaffairs.model.Poll;
import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.RateSummary;
import com.zalnetor.civilaffairs.model.Rating;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to both the gallery adapter and the presenters adapter. Those adapters call back
 * into pictureClicked and positionClicked, which resolve the tapped item against the lists this
 * fragment keeps.
 */
public class EventDetailsFragment extends Fragment  implements MethodCallback, GalleryCallback {

    /**
     * Inflated once in onCreateView and then the only route every other method has to the views.
     * checkAttendance, checkJoined, onResume and alertMessage all dereference it, so before
     * inflation they throw inside their own try blocks and do nothing.
     */
    View root;
    /**
     * Every string field starts as an empty string rather than null. onCreateView overwrites each
     * one with the matching argument, again defaulting to empty, so the blank checks further down
     * treat a missing argument and an empty one alike.
     */
    String eventTitle = "";
    String pictureurl = "";
    String address = "";
    String coverpicture = "";
    String dateinterval = "";
    String description = "";
    String disabled = "";
    String endate = "";
    String eventid = "";
    String gregoriantime = "";
    String lastupdatedstamp = "";
    String latitude = "";
    String longitude = "";
    String qrcode = "";
    String seats = "";
    String sketch = "";
    String startdate = "";
    String mobilenumber = "";
    String emailaddress = "";
    String idnum = "";
    String user = "";
    String username = "";
    String userid = "";
    String jobtitle = "";
    /**
     * Only the exact value "y", after trimming, marks a past event. It decides whether attendance
     * is fetched, whether the past layout and review link appear, and whether onResume loads
     * ratings.
     */
    String ispast = "";
    String sketchurl = "";
    String liveStreaming1 = "";
    String liveStreaming2 = "";
    Float textSize = 0f;
    /**
     * Favourite status: 0 until a favourite response with code 200 arrives, 1 for not favourited
     * (gray heart), 2 for favourited (brown heart). The heart click handler reads it to choose
     * between addFavorite and removeFavorite.
     */
    int state = 0;
    String subtitle = "";
    String profilepic = "";
    /**
     * Each field keeps only the most recent request of its kind, so a later call replaces the
     * reference. onDestroyView cancels whatever each field holds at that moment.
     */
    Call<ResponseResult> favorite;
    Call<ResponseResult> addFavorite;
    Call<ResponseResult> removeFavorite;
    Call<Attendance> getAttendance;
    Call<ArrayList<Gallery>> getGallery;
    Call<ArrayList<Presenters>> getPresenters;
    Call<ArrayList<Rating>> getRatings;
    Call<ResponseResult> leaveEvent;
    Call<ResponseResult> joinEvent;
    Call<RateSummary> ratingSummary;
    Call<ResponseResult> checkJoined;

    /**
     * Replaced by the gallery response body. pictureClicked indexes into whatever list is held
     * here at click time.
     */
    ArrayList<Gallery> galleries = new ArrayList<>();
    /**
     * Replaced by the presenters response body in its flat, ungrouped order. positionClicked
     * bounds-checks against this list, not against the rows of three handed to the adapter.
     */
    ArrayList<Presenters> presentersArrayList = new ArrayList<>();
    ArrayList<Poll> pollsArray = new ArrayList<>();


    /**
     * Strips only '\n' characters from the end, one per loop pass, so "Text\n\n" becomes "Text".
     * Spaces, '\r' and inner newlines stay, and an empty or all-newline input ends as an empty
     * sequence. It removes the paragraph breaks Html.fromHtml leaves after the last block, so the
     * body has no blank tail.
     */
    private CharSequence noTrailingwhiteLines(
            CharSequence text) {

        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Builds a view intent for a link. If the Facebook app package is installed and enabled, the
     * link is wrapped in the app's facewebmodal URI so it opens there; the URL is appended as is,
     * without encoding. If the package lookup throws, the catch keeps the original web URI and the
     * intent goes to whatever app handles it.
     */
    public Intent getFacebookIntent(String url) {
        PackageManager pm = getActivity().getPackageManager();
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // Open the link inside the Facebook app when it is installed
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One outer try covers the whole setup. Any exception skips every step after it, but root
        // is still returned, so a partly filled screen appears rather than a crash.
        try {
            root = inflater.inflate(R.layout.event_details, container, false);

            Bundle bundle = getArguments();
            // Missing keys fall back to empty strings. The three separate try blocks let ispast
            // and the streaming links still be read if an earlier read fails.
            if (bundle != null) {
                try {
                    profilepic = bundle.getString("profilepic", "");
                    mobilenumber = bundle.getString("mobilenumber", "");
                    idnum = bundle.getString("idnum", "");
                    emailaddress = bundle.getString("emailaddress", "");
                    user = bundle.getString("user", "");
                    username = bundle.getString("username", "");
                    userid = bundle.getString("userid", "");
                    jobtitle = bundle.getString("jobtitle", "");
                    eventid = bundle.getString("eventid", "");
                    eventTitle = bundle.getString("eventTitle", "");
                    pictureurl = bundle.getString("pictureurl", "");
                    address = bundle.getString("address", "");
                    coverpicture = bundle.getString("coverpicture", "");
                    dateinterval = bundle.getString("dateinterval", "");
                    description = bundle.getString("description", "");
                    disabled = bundle.getString("disabled", "");
                    endate = bundle.getString("endate", "");
                    gregoriantime = bundle.getString("gregoriantime", "");
                    lastupdatedstamp = bundle.getString("lastupdatedstamp", "");
                    latitude = bundle.getString("latitude", "");
                    longitude = bundle.getString("longitude", "");
                    qrcode = bundle.getString("qrcode", "");
                    seats = bundle.getString("seats", "");
                    sketch = bundle.getString("sketch", "");
                    startdate = bundle.getString("startdate", "");
                    subtitle = bundle.getString("subtitle", "");
                    sketchurl = bundle.getString("sketchurl", "");
                } catch (Exception e) {

                }

                try {
                    ispast = bundle.getString("ispast", "");

                } catch (Exception e) {

                }

                try {
                    liveStreaming1 = bundle.getString("liveStreaming1", "");
                    liveStreaming2 = bundle.getString("liveStreaming2", "");
                } catch (Exception e) {

                }
            }

            // The three faces are loaded from assets on every onCreateView, and onResume loads
            // them again. createFromAsset throws if a file is missing; the outer catch then
            // swallows it and leaves the rest of the setup undone.
            final Typeface typeBold = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Bold.otf");
            final Typeface typeBookItalic = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            final Typeface typeBook = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.otf");


            ImageView imageView = root.findViewById(R.id.image);
            TextView body = root.findViewById(R.id.body);
            TextView name = root.findViewById(R.id.name);
            TextView subname = root.findViewById(R.id.subname);

            TextView startdatevalue = root.findViewById(R.id.startdatevalue);
            TextView starttimevalue = root.findViewById(R.id.starttimevalue);

            // From here on, startdate names this TextView and shadows the string field of the same
            // name inside onCreateView.
            TextView startdate = root.findViewById(R.id.startdate);
            TextView starttime = root.findViewById(R.id.starttime);

            TextView addressLoc = root.findViewById(R.id.address);

            TextView gallery = root.findViewById(R.id.gallery);
            TextView presenters = root.findViewById(R.id.presenters);
            TextView previewassets = root.findViewById(R.id.previewassets);
            TextView content = root.findViewById(R.id.content);

            TextView seat = root.findViewById(R.id.seat);
            TextView seatValue = root.findViewById(R.id.seatValue);

            TextView attendance = root.findViewById(R.id.attendance);
            TextView attendancevalue = root.findViewById(R.id.attendancevalue);

            TextView pollstext = root.findViewById(R.id.pollstext);
            TextView joinevent = root.findViewById(R.id.joinevent);
            TextView askText = root.findViewById(R.id.adk);
            TextView comment1 = root.findViewById(R.id.comment1);

            comment1.setTypeface(typeBold);

            askText.setTypeface(typeBold);

            joinevent.setTypeface(typeBold);

            seat.setTypeface(typeBold);
            seatValue.setTypeface(typeBold);
            attendance.setTypeface(typeBold);
            attendancevalue.setTypeface(typeBold);
            content.setTypeface(typeBook);
            pollstext.setTypeface(typeBold);


            name.setText(eventTitle);
            subname.setText(subtitle);

            addressLoc.setText(address);

            // The date value shows gregoriantime and the time value shows dateinterval, both taken
            // unchanged from the arguments.
            startdatevalue.setText(gregoriantime);
            starttimevalue.setText(dateinterval);

            body.setTypeface(typeBold);
            previewassets.setTypeface(typeBold);
            startdatevalue.setTypeface(typeBold);
            starttimevalue.setTypeface(typeBold);

            presenters.setTypeface(typeBold);
            gallery.setTypeface(typeBold);
            startdate.setTypeface(typeBold);
            starttime.setTypeface(typeBold);
            addressLoc.setTypeface(typeBold);
            name.setTypeface(typeBold);
            subname.setTypeface(typeBookItalic);

            // pictureurl is an empty string when the argument is missing, and Picasso rejects an
            // empty path with an exception. The catches absorb that, and any out-of-memory error,
            // so the rest of the screen is still set up.
            try {
                Picasso.with(root.getContext()).load(pictureurl).into(imageView);
            } catch (OutOfMemoryError er) {
            } catch (RuntimeException rn) {

            } catch (Exception e) {

            }


            // This local ImageView shadows the sketch string field; the picture loaded into it
            // comes from sketchurl.
            final ImageView sketch = root.findViewById(R.id.sketch);
            try {
                Picasso.with(root.getContext()).load(sketchurl).into(sketch);
            } catch (OutOfMemoryError er) {
            } catch (RuntimeException rn) {

            } catch (Exception e) {

            }

            ImageView mapImage = root.findViewById(R.id.imsd);
            // Builds a 600x400 static map request centred on latitude,longitude at zoom 16, with
            // one yellow marker at the same point. The coordinates are inserted exactly as given,
            // and the placeholder frame shows until the image loads.
            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?size=600x400&center=" + latitude + "," + longitude + "&zoom=16&markers=color:yellow|" + latitude + "," + longitude + "&mobile=true&sensor=false&size=600x400";
            try {
                Picasso.with(root.getContext())
                        .load(mapUrl)
                        .placeholder(android.R.drawable.picture_frame)
                        .into(mapImage);
            } catch (OutOfMemoryError er) {
            } catch (RuntimeException rn) {

            } catch (Exception e) {

            }

            // The map tap opens MapsActivity only when latitude is non-blank. Longitude and
            // address are passed along without any check.
            mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vs) {
                    try {
                        if (latitude != null && !latitude.trim().equals("")) {
                            Intent intent = new Intent(root.getContext(), MapsActivity.class);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("address", address);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // A blank or whitespace-only description clears the body. Otherwise the HTML is
            // converted to styled text and its trailing newlines are dropped.
            if (description != null && !description.trim().equals("")) {
                CharSequence result = null;

                // FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument form, which is
                // deprecated from API 24 on and is used only below that level.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    result = noTrailingwhiteLines(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    result = noTrailingwhiteLines(Html.fromHtml(description));
                }

                body.setText(result);
            } else {
                body.setText("");
            }

            final View view100 = root.findViewById(R.id.view100);

            final LinearLayout streaming = root.findViewById(R.id.streaming);
            final LinearLayout stream1layout = root.findViewById(R.id.stream1layout);
            final LinearLayout stream2layout = root.findViewById(R.id.stream2layout);

            // Four cases decide the streaming block. With both links, both entries are active.
            // With only the first, the second entry is hidden. With only the second, the first is
            // hidden. With neither, the whole block is replaced by view100.
            if (liveStreaming1 != null && !liveStreaming1.trim().equals("")) {
                stream1layout.setVisibility(View.VISIBLE);
                stream1layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The match is case-insensitive, so any link containing facebook.com
                            // goes through getFacebookIntent; every other link opens with a plain
                            // view intent.
                            if (liveStreaming1.toLowerCase().contains("facebook.com")) {
                                startActivity(getFacebookIntent(liveStreaming1));
                            } else {

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(liveStreaming1));
                                startActivity(i);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                // With both links set, stream2layout keeps the visibility the layout file gives it
                // and only gains a click handler.
                if (liveStreaming2 != null && !liveStreaming2.trim().equals("")) {
                    view100.setVisibility(View.GONE);
                    streaming.setVisibility(View.VISIBLE);
                    stream2layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (liveStreaming2.toLowerCase().contains("facebook.com")) {
                                    startActivity(getFacebookIntent(liveStreaming2));
                                } else {

                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(liveStreaming2));
                                    startActivity(i);
                                }


                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    view100.setVisibility(View.GONE);
                    streaming.setVisibility(View.VISIBLE);
                    stream2layout.setVisibility(View.GONE);
                }
            } else {
                // Without a first link its entry is hidden, and the second link alone decides
                // whether the block appears at all.
                stream1layout.setVisibility(View.GONE);

                if (liveStreaming2 != null && !liveStreaming2.trim().equals("")) {
                    view100.setVisibility(View.GONE);
                    streaming.setVisibility(View.VISIBLE);
                    stream2layout.setVisibility(View.VISIBLE);

                    stream2layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (liveStreaming2.toLowerCase().contains("facebook.com")) {
                                    startActivity(getFacebookIntent(liveStreaming2));
                                } else {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(liveStreaming2));
                                    startActivity(i);
                                }


                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    view100.setVisibility(View.VISIBLE);
                    streaming.setVisibility(View.GONE);
                    stream2layout.setVisibility(View.GONE);
                }
            }

            TextView livestream = root.findViewById(R.id.livestream);
            TextView stream1 = root.findViewById(R.id.stream1);
            TextView stream2 = root.findViewById(R.id.stream2);

            livestream.setTypeface(typeBold);
            stream2.setTypeface(typeBook);
            stream1.setTypeface(typeBook);

            TextView cantbethere = root.findViewById(R.id.cantbethere);
            TextView declineevent = root.findViewById(R.id.declineevent);
            declineevent.setTypeface(typeBold);
            cantbethere.setTypeface(typeBold);

            ImageView elipse = root.findViewById(R.id.elipse);

            LinearLayout layout1 = root.findViewById(R.id.layout1);
            RelativeLayout layout2 = root.findViewById(R.id.layout2);

            // Both top paddings scale with screen width: layout1 starts a third of the width down,
            // and layout2 a further 50dp below that. On a 1080px-wide screen with density 3, width
            // becomes 360 and px becomes 150, giving paddings of 360 and 510 pixels. Integer
            // division drops any remainder of width / 3.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            width = width / 3;
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
            layout1.setPadding(0, width, 0, 0);

            layout2.setPadding(0, width + px, 0, 0);

            final RelativeLayout icon_group = root.findViewById(R.id.icon_group);

            // The gauge pointer and seat icons stay hidden until checkAttendance gets a 200
            // response. Past events skip that call, so they never show them.
            elipse.setVisibility(View.INVISIBLE);
            // Every request below reads api_key from the default shared preferences and sends an
            // empty string when it is absent.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            icon_group.setVisibility(View.GONE);

            // A null ispast, or anything other than "y", counts as an upcoming event, and only
            // then is attendance requested.
            if (ispast == null || !ispast.trim().equals("y")) {
                checkAttendance();
            }

            final RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
            final RecyclerView recyclerView2 = root.findViewById(R.id.recycler_view2);
            final ImageView heartIcon = root.findViewById(R.id.heartsim);
            // A 200 reply first sets state 1, then code "1000" raises it to 2. "500" and any other
            // code leave it at 1, so every 200 reply shows a heart. Non-200 replies and failures
            // leave state at 0, and taps on the heart then send nothing.
            favorite = App.getEvent(root.getContext()).favorite(sharedPreferences.getString("api_key", ""), eventid);
            favorite.enqueue(new Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                    try {
                        if (response.code() == 200) {
                            state = 1;
                            if (response.body().getCode().trim().equals("1000")) {
                                state = 2;
                            } else if (response.body().getCode().trim().equals("500")) {
                                state = 1;
                            }

                            if (state == 1) {
                                heartIcon.setVisibility(View.VISIBLE);
                                heartIcon.setImageResource(R.drawable.heart_gray);
                            } else if (state == 2) {
                                heartIcon.setVisibility(View.VISIBLE);
                                heartIcon.setImageResource(R.drawable.heart_brown);
                            }
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {
                }
            });

            final LinearLayout hearts = root.findViewById(R.id.hearts);
            hearts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabled while a request runs so repeated taps cannot queue duplicate
                        // add/remove calls. Both onResponse and onFailure re-enable it. With state
                        // 0 no request is sent, so it stays enabled.
                        hearts.setEnabled(state == 0);
                        // State 1 sends addFavorite and state 2 sends removeFavorite. Both replies
                        // map codes the same way: "1001" gives the gray heart and state 1, "1000"
                        // the brown heart and state 2. The server's code, not the request sent,
                        // decides the new state. Any other code, or a failure, keeps the previous
                        // state and icon.
                        if (state == 1) {
                            addFavorite = App.getEvent(root.getContext()).addFavorite(sharedPreferences.getString("api_key", ""), eventid);
                            addFavorite.enqueue(new Callback<ResponseResult>() {
                                @Override
                                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                    try {
                                        // Re-enabled before the body is read, so a null body that
                                        // throws on the next line still leaves the heart tappable.
                                        hearts.setEnabled(true);
                                        if (response.code() == 200 && response.body().getCode().trim().equals("1001")) {
                                            heartIcon.setVisibility(View.VISIBLE);
                                            heartIcon.setImageResource(R.drawable.heart_gray);
                                            state = 1;
                                        } else if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {
                                            heartIcon.setVisibility(View.VISIBLE);
                                            heartIcon.setImageResource(R.drawable.heart_brown);
                                            state = 2;
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseResult> call, Throwable t) {
                                    hearts.setEnabled(true);
                                }
                            });
                        } else if (state == 2) {
                            removeFavorite = App.getEvent(root.getContext()).removeFavorite(sharedPreferences.getString("api_key", ""), eventid);
                            removeFavorite.enqueue(new Callback<ResponseResult>() {
                                @Override
                                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                    try {
                                        hearts.setEnabled(true);
                                        if (response.code() == 200 && response.body().getCode().trim().equals("1001")) {
                                            heartIcon.setVisibility(View.VISIBLE);
                                            heartIcon.setImageResource(R.drawable.heart_gray);
                                            state = 1;
                                        } else if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {
                                            heartIcon.setVisibility(View.VISIBLE);
                                            heartIcon.setImageResource(R.drawable.heart_brown);
                                            state = 2;
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseResult> call, Throwable t) {
                                    hearts.setEnabled(true);
                                }
                            });
                        }

                    } catch (Exception e) {

                    }
                }
            });
            // The gallery header starts hidden and becomes visible only for a 200 reply with at
            // least one picture. An empty list still gets an adapter. A null body throws at
            // size(), leaving the header hidden and no adapter set.
            gallery.setVisibility(View.GONE);
            getGallery = App.getEvent(root.getContext()).gallery(sharedPreferences.getString("api_key", ""), eventid);
            getGallery.enqueue(new Callback<ArrayList<Gallery>>() {
                @Override
                public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
                    try {
                        if (response.code() == 200) {
                            galleries = response.body();

                            if (galleries.size() > 0) {
                                gallery.setVisibility(View.VISIBLE);
                            }
                            App.setGalleries(galleries);

                            // This fragment is the adapter's GalleryCallback, so taps on a picture
                            // reach pictureClicked with the index into galleries.
                            GalleryAdapter adapter = new GalleryAdapter(root.getContext(), galleries, EventDetailsFragment.this);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Gallery>> call, Throwable t) {
                }
            });

            presenters.setVisibility(View.GONE);
            getPresenters = App.getEvent(root.getContext()).presenter(sharedPreferences.getString("api_key", ""), eventid, "+position");
            getPresenters.enqueue(new Callback<ArrayList<Presenters>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenters>> call, Response<ArrayList<Presenters>> response) {
                    try {
                        if (response.code() == 200) {

                            // A null body throws at size() on the next line, so the header stays
                            // hidden and no adapter is attached.
                            presentersArrayList = response.body();

                            if (presentersArrayList.size() > 0) {
                                presenters.setVisibility(View.VISIBLE);
                            }

                            // Group the presenters into rows of three
                            final ArrayList<ListOfThreePresenters> presenterRows = new ArrayList<ListOfThreePresenters>();
                            // Counter cycles 0, 1, 2 to fill the first, second and third slots of
                            // a row. A row is added to the list only when its third slot is
                            // filled. Seven presenters give rows [1, 2, 3] and [4, 5, 6], with the
                            // seventh left pending in row.
                            int counter = 0;
                            ListOfThreePresenters row = new ListOfThreePresenters();

                            for (Presenters presenter : presentersArrayList) {
                                if (counter == 0) {
                                    counter = 1;
                                    row = new ListOfThreePresenters();
                                    row.setPresenters1(presenter);
                                } else if (counter == 1) {
                                    counter = 2;
                                    row.setPresenters2(presenter);
                                } else if (counter == 2) {
                                    counter = 0;
                                    row.setPresenters3(presenter);
                                    presenterRows.add(row);
                                }


                            }

                            // A non-zero counter means the last row holds one or two presenters
                            // and was not added yet. With seven presenters counter ends at 1, so a
                            // third row holding only the seventh is added. Six presenters end at 0
                            // and add nothing more, and an empty list adds no rows.
                            if (counter != 0) {
                                presenterRows.add(row);
                            }

                            // The adapter gets the grouped rows, while positionClicked resolves
                            // its position against the flat presentersArrayList.
                            HorizontalPresentersAdapter adapter2 = new HorizontalPresentersAdapter(root.getContext(), presenterRows, EventDetailsFragment.this);
                            recyclerView2.setAdapter(adapter2);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Presenters>> call, Throwable t) {
                }
            });

            final LinearLayout contentLayout = root.findViewById(R.id.contentLayout);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(root.getContext(), ContentDetailsActivity.class);
                        intent.putExtra("eventid", eventid);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            final LinearLayout ask = root.findViewById(R.id.ask);
            ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The userid argument is sent under the key presenterid, together with the
                        // event's id, title and subtitle.
                        Intent intent = new Intent(root.getContext(), AskQuestionActivity.class);
                        intent.putExtra("eventid", eventid);
                        intent.putExtra("eventTitle", eventTitle);
                        intent.putExtra("subtitle", subtitle);
                        intent.putExtra("presenterid", userid);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            final LinearLayout commentlayout = root.findViewById(R.id.commentlayout);
            commentlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(root.getContext(), CommentActivity.class);
                        intent.putExtra("eventid", eventid);
                        intent.putExtra("eventTitle", eventTitle);
                        intent.putExtra("subtitle", subtitle);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            // id4 is the leave button and joingevent the join button. checkJoined disables both
            // and re-enables at most one once the server answers, so neither is tappable until
            // then.
            final LinearLayout leaveButton = root.findViewById(R.id.id4);
            final RelativeLayout joinButton = root.findViewById(R.id.joingevent);
            checkJoined();
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The button is disabled and a white-tinted spinner is shown for the
                        // length of the request. Both callbacks hide the spinner and re-enable the
                        // button before anything else.
                        joinButton.setEnabled(false);
                        final ProgressBar progressbar = root.findViewById(R.id.progressbar);
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                        joinEvent = App.getEvent(root.getContext()).joinEvent(sharedPreferences.getString("api_key", ""), eventid);
                        joinEvent.enqueue(new Callback<ResponseResult>() {
                            @Override
                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                try {
                                    progressbar.setVisibility(View.GONE);
                                    joinButton.setEnabled(true);

                                    // Only code "1000" on a 200 counts as joined. On success,
                                    // checkJoined at once undoes the re-enable above until fresh
                                    // flags arrive, and checkAttendance redraws the seat gauge. In
                                    // the else branch, Retrofit's errorBody() is null for any 2xx
                                    // reply, so a 200 with another code throws there and shows the
                                    // generic joineventfailed text.
                                    if (response.code() == 200 && response.body().getCode().trim().equals("1000")) {
                                        checkJoined();
                                        checkAttendance();
                                        alertMessage(getResources().getString(R.string.joinevent_success) + "", false);
                                    } else {
                                        try {
                                            // Only a non-2xx reply reaches this with an error
                                            // body. It shows the server's "errors" field, or an
                                            // empty message when that field is absent.
                                            String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                            alertMessage(errors, false);
                                        } catch (Exception e) {
                                            alertMessage(getResources().getString(R.string.joineventfailed), false);
                                        }
                                    }

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseResult> call, Throwable t) {
                                try {
                                    progressbar.setVisibility(View.GONE);
                                    joinButton.setEnabled(true);
                                    alertMessage(getResources().getString(R.string.joineventfailed), false);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            });

            leaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Leaving mirrors joining without a spinner. Success is code "1001", which
                        // refreshes the joined flags and attendance and shows decline_success.
                        // Other replies use the same errorBody path, with declinefailed as the
                        // fallback.
                        leaveButton.setEnabled(false);
                        leaveEvent = App.getEvent(root.getContext()).leaveEvent(sharedPreferences.getString("api_key", ""), eventid);
                        leaveEvent.enqueue(new Callback<ResponseResult>() {
                            @Override
                            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                                try {
                                    leaveButton.setEnabled(true);
                                    if (response.code() == 200 && response.body().getCode().trim().equals("1001")) {
                                        checkJoined();
                                        checkAttendance();
                                        alertMessage(getResources().getString(R.string.decline_success) + "", false);
                                    } else {
                                        try {
                                            String errors = new JSONObject(response.errorBody().string()).optString("errors", "");
                                            alertMessage(errors, false);
                                        } catch (Exception e) {
                                            alertMessage(getResources().getString(R.string.declinefailed), false);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseResult> call, Throwable t) {
                                try {
                                    leaveButton.setEnabled(true);
                                    alertMessage(getResources().getString(R.string.declinefailed), false);
                                } catch (Exception e) {

                                }
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            });

            final LinearLayout pastlayout = root.findViewById(R.id.pastlayout);
            pastlayout.setVisibility(View.GONE);

            // The past-event section appears only for ispast "y" and stays hidden otherwise.
            if (ispast != null && ispast.trim().equals("y")) {
                pastlayout.setVisibility(View.VISIBLE);
            }

            final LinearLayout rateeventlayout = root.findViewById(R.id.rateeventlayout);
            rateeventlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(root.getContext(), RateEventActivity.class);
                        intent.putExtra("eventid", eventid);
                        intent.putExtra("userid", userid);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });


            final TextView averageText = root.findViewById(R.id.te1000);
            final TextView ratingCountText = root.findViewById(R.id.te10000);
            final TextView numcomment = root.findViewById(R.id.numcomment);

            TextView readreviews = root.findViewById(R.id.readreviews);
            readreviews.setTypeface(typeBook);
            ratingCountText.setTypeface(typeBold);
            averageText.setTypeface(typeBold);
            numcomment.setTypeface(typeBold);

            // The read-all-reviews link is wired only for past events, the only case in which
            // onResume fills in reviews.
            if (ispast != null && ispast.trim().equals("y")) {
                LinearLayout realall = root.findViewById(R.id.realall);
                realall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(root.getContext(), ReadAllReviewsActivity.class);
                            intent.putExtra("eventid", eventid);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            LinearLayout polls = root.findViewById(R.id.polls);

            polls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(root.getContext(), PollsActivity.class);
                        intent.putExtra("eventid", eventid);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });


            View viewpoll = root.findViewById(R.id.viewpoll);
            View viewpoll2 = root.findViewById(R.id.viewpoll2);

            // The polls entry and its two dividers are always shown, whatever ispast says.
            polls.setVisibility(View.VISIBLE);
            viewpoll.setVisibility(View.VISIBLE);
            viewpoll2.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        return root;
    }


    /**
     * Fetches invitee and attendee counts and draws them: seatValue gets the invitee count,
     * attendancevalue the remaining seats, and the ellipse turns as a half-circle gauge. It runs
     * from onCreateView for upcoming events and again after a successful join or leave, looking up
     * views afresh from root on each call.
     */
    public void checkAttendance() {

        try {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            final RelativeLayout icon_group = root.findViewById(R.id.icon_group);
            final TextView attendancevalue = root.findViewById(R.id.attendancevalue);
            final ImageView elipse = root.findViewById(R.id.elipse);

            getAttendance = App.getEvent(root.getContext()).getAttendance(sharedPreferences.getString("api_key", ""), eventid);
            getAttendance.enqueue(new Callback<Attendance>() {
                @Override
                public void onResponse(Call<Attendance> call, Response<Attendance> response) {
                    try {
                        if (response.code() == 200) {

                            icon_group.setVisibility(View.VISIBLE);

                            // seats is overwritten with the server's invitee count, replacing the
                            // argument value, and is parsed back to an int below; since it comes
                            // from a number, the parse cannot fail.
                            seats = response.body().getInviteeCount() + "";
                            TextView seatValue = root.findViewById(R.id.seatValue);
                            seatValue.setText(seats);


                            // With 120 invitees and 30 attending this shows 90. If more attend
                            // than were invited, the value goes negative.
                            int remainingSeats = Integer.parseInt(seats) - response.body().getCount();

                            attendancevalue.setText(remainingSeats + "");

                            int attending = response.body().getCount();
                            // The cast to double keeps the ratio fractional; integer division
                            // would give 0 for any partly filled event. With zero invitees and
                            // zero attendees the ratio is NaN, and the later int cast turns the
                            // rotation into 0.
                            int totalSeats = Integer.parseInt(seats);

                            // Rotate the half-circle gauge by the share of seats taken
                            double takenDegrees = (((double) attending / totalSeats) * 180);

                            // Continuing the example, 30 of 120 gives 45 degrees for takenDegrees,
                            // so the gauge turns by 135. A full house gives 0 and an empty event
                            // gives 180.
                            double rotation = 180 - takenDegrees;

                            // The rotation is truncated to whole degrees, so 134.6 becomes 134,
                            // before the pointer is made visible.
                            elipse.setRotation((int) rotation);
                            elipse.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<Attendance> call, Throwable t) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sets which of join (joinButton) and leave (leaveButton) may be tapped, based on the server's
     * joined/checked-in flags.
     */
    public void checkJoined() {
        try {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            final LinearLayout leaveButton = root.findViewById(R.id.id4);
            final RelativeLayout joinButton = root.findViewById(R.id.joingevent);

            // Both buttons are disabled before the request, so neither can be tapped while the
            // answer is pending. A failure or a non-200 reply leaves both disabled until
            // checkJoined runs again.
            leaveButton.setEnabled(false);
            joinButton.setEnabled(false);

            checkJoined = App.getUser(root.getContext()).checkJoined(sharedPreferences.getString("api_key", ""), eventid);
            checkJoined.enqueue(new Callback<ResponseResult>() {
                @Override
                public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                    try {
                        if (response.code() == 200) {
                            // Checked-in takes priority over joined: a checked-in user can neither
                            // join nor leave.
                            if (response.body().isCheckedIn()) {
                                leaveButton.setEnabled(false);
                                joinButton.setEnabled(false);

                            } else if (response.body().isJoined()) {
                                leaveButton.setEnabled(true);
                                joinButton.setEnabled(false);
                            } else {
                                leaveButton.setEnabled(false);
                                joinButton.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ResponseResult> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Runs on every resume, not only the first. Returning from the rating screen or the reviews
     * list therefore reloads the summary and latest reviews. Each request of the same kind is
     * cancelled before it is replaced, so only the newest reply fills the views.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (ispast != null && ispast.trim().equals("y")) {
                final TextView averageText = root.findViewById(R.id.te1000);
                final TextView ratingCountText = root.findViewById(R.id.te10000);

                // Labels for the five bars, from one star to five stars; MyXAxisValueFormatter
                // picks one by x position 0 to 4.
                final String[] values = new String[]{"" + root.getContext().getResources().getString(R.string.onestar), "" + root.getContext().getResources().getString(R.string.twostar), "" + root.getContext().getResources().getString(R.string.threestar), "" + root.getContext().getResources().getString(R.string.fourstar), "" + root.getContext().getResources().getString(R.string.fivestar)};

                final RatingBar ratingBar = root.findViewById(R.id.ratebar);
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());
                if (ratingSummary != null) {
                    ratingSummary.cancel();
                }

                ratingSummary = App.getEvent(root.getContext()).ratingSummary(sharedPreferences.getString("api_key", ""), eventid);
                ratingSummary.enqueue(new Callback<RateSummary>() {
                    @Override
                    public void onResponse(Call<RateSummary> call, Response<RateSummary> response) {
                        try {
                            if (response.code() == 200) {

                                // Locale.US fixes the decimal point, and at most one fraction
                                // digit is kept. With NumberFormat's default half-even rounding,
                                // an average of 4.25 shows as "4.2", and 4 shows as "4".
                                NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
                                f.setMaximumFractionDigits(1);
                                String average = f.format(response.body().getAverage());


                                averageText.setText(average + "");
                                ratingCountText.setText(response.body().getTotal() + "");
                                ratingBar.setRating(response.body().getAverage());


                                HorizontalBarChart barChart = root.findViewById(R.id.chart1);
                                List<BarEntry> entries = new ArrayList<>();

                                int number = response.body().getOneStar();
                                int largnumber = response.body().getOneStar();

                                if (number > response.body().getTwoStars()) {
                                    number = response.body().getTwoStars();
                                }

                                if (largnumber < response.body().getTwoStars()) {
                                    largnumber = response.body().getTwoStars();
                                }

                                if (number > response.body().getThreeStars()) {
                                    number = response.body().getThreeStars();
                                }

                                if (largnumber < response.body().getThreeStars()) {
                                    largnumber = response.body().getThreeStars();
                                }

                                if (number > response.body().getFourStars()) {
                                    number = response.body().getFourStars();
                                }

                                if (largnumber < response.body().getFourStars()) {
                                    largnumber = response.body().getFourStars();
                                }

                                if (number > response.body().getFiveStars()) {
                                    number = response.body().getFiveStars();
                                }

                                if (largnumber < response.body().getFiveStars()) {
                                    largnumber = response.body().getFiveStars();
                                }

                                number = 0;

                                int val100 = 0;


                                // Zero-height placeholder bar, drawn in a transparent colour
                                entries.add(new BarEntry(0f, val100, ""));
                                // Each bar stores its count twice, as height and as entry data.
                                // The value formatter prints the data, so labels read as whole
                                // counts such as 12 rather than 12.0. The one-star bar shares x 0
                                // with the zero-height entry above it.
                                entries.add(new BarEntry(0f, response.body().getOneStar(), response.body().getOneStar()));
                                entries.add(new BarEntry(1f, response.body().getTwoStars(), response.body().getTwoStars()));
                                entries.add(new BarEntry(2f, response.body().getThreeStars(), response.body().getThreeStars()));
                                entries.add(new BarEntry(3f, response.body().getFourStars(), response.body().getFourStars()));
                                entries.add(new BarEntry(4f, response.body().getFiveStars(), response.body().getFiveStars()));


                                XAxis xAxis = barChart.getXAxis();


                                xAxis.setDrawLabels(true);
                                float labelTextSize = root.getContext().getResources().getDimension(R.dimen.smn);


                                xAxis.setTextSize(labelTextSize);


                                barChart.getAxisLeft().setSpaceBottom(0f);


                                // Maps x positions 0 to 4 to the star labels built in values.
                                xAxis.setValueFormatter(new EventDetailsFragment.MyXAxisValueFormatter(values));

                                BarDataSet set = new BarDataSet(entries, "BarDataSet");
                                set.setValueTextSize(labelTextSize);
                                final BarData data = new BarData(set);


                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setDrawAxisLine(false);

                                set.setValueFormatter(new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        // The zero-height entry's data is an empty string, so
                                        // nothing is printed above it; every other bar prints its
                                        // stored integer count.
                                        return entry.getData().toString();
                                    }
                                });

                                barChart.setData(data);
                                barChart.invalidate();


                                Description description = new Description();
                                barChart.setBorderWidth(1.0f);
                                barChart.setFitBars(true);
                                barChart.getAxisLeft().setEnabled(false);
                                barChart.getAxisRight().setEnabled(false);
                                barChart.getXAxis().setDrawGridLines(false);
                                barChart.setDrawGridBackground(false);

                                YAxis yAxis = barChart.getAxisRight();
                                yAxis.setDrawAxisLine(false);
                                yAxis.setDrawGridLines(false);


                                yAxis = barChart.getAxisLeft();

                                yAxis.setDrawGridLines(false);

                                barChart.getXAxis().setDrawLabels(true);
                                barChart.getDescription().setEnabled(false);
                                barChart.getLegend().setEnabled(false);

                                // Colours are assigned in entry order: the transparent one goes to
                                // the zero-height entry, and the other five run from one star to
                                // five stars.
                                set.setColors(root.getContext().getResources().getColor(android.R.color.transparent), Color.parseColor("#F78B5D"), Color.parseColor("#FCB232"), Color.parseColor("#FDD930"), Color.parseColor("#ADD137"), Color.parseColor("#A0C25A"));

                                description.setText("");

                                barChart.setDescription(description);

                                barChart.getLegend().setEnabled(false);

                                barChart.setDoubleTapToZoomEnabled(false);
                                barChart.setPinchZoom(false);
                                // Touch, zoom and scaling are all turned off, so the chart acts as
                                // a fixed picture.
                                barChart.setEnabled(false);
                                barChart.setScaleEnabled(false);

                                // setData and invalidate are repeated so the chart redraws with
                                // the axis, colour and touch settings made after the first call.
                                barChart.setData(data);
                                barChart.invalidate();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<RateSummary> call, Throwable t) {
                    }
                });

                final Typeface typeBold = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Bold.otf");
                Typeface typeBookItalic = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
                final Typeface typeBook = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.otf");

                final LinearLayout realall = root.findViewById(R.id.realall);
                final TextView numcomment = root.findViewById(R.id.numcomment);
                TextView readreviews = root.findViewById(R.id.readreviews);

                if (getRatings != null) {
                    getRatings.cancel();
                }

                // The arguments are passed exactly as written. The count shown in numcomment comes
                // from the X-Total-Count response header, not from the size of the returned list.
                getRatings = App.getEvent(root.getContext()).getRatings(sharedPreferences.getString("api_key", ""), "0", "2", eventid, "-rateDate", "empty", "Y", "N");
                getRatings.enqueue(new Callback<ArrayList<Rating>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Rating>> call, Response<ArrayList<Rating>> response) {
                        try {
                            if (response.code() == 200) {

                                // A missing header makes parseInt fail on null. The catch absorbs
                                // it, so no review is drawn and the previous count text stays.
                                int totalCount = Integer.parseInt(response.headers().get("X-Total-Count"));

                                numcomment.setText(totalCount + " " + root.getContext().getResources().getString(R.string.comments));
                                LinearLayout reviewsLayout = root.findViewById(R.id.layoutplus);

                                // Clearing first keeps repeated resumes from stacking the same
                                // reviews twice.
                                reviewsLayout.removeAllViews();


                                ArrayList<Rating> ratings = response.body();

                                for (Rating rating : ratings) {

                                    // Inflated with a null parent, so the layout parameters on
                                    // coment's root element are ignored. addView then gives the
                                    // row the container's default parameters.
                                    View view = getActivity().getLayoutInflater().inflate(R.layout.coment, null);

                                    TextView commentlist1date = view.findViewById(R.id.commentlist1date);
                                    TextView name1 = view.findViewById(R.id.name1);
                                    TextView commentlist1text = view.findViewById(R.id.commentlist1text);
                                    RatingBar ratebar1 = view.findViewById(R.id.ratebar1);


                                    CircleImageView thumbnail = view.findViewById(R.id.thumbnail);


                                    commentlist1date.setTypeface(typeBold);
                                    name1.setTypeface(typeBold);
                                    commentlist1text.setTypeface(typeBook);


                                    commentlist1date.setText(rating.getDateTime());
                                    name1.setText(rating.getUserFullName());
                                    commentlist1text.setText(rating.getBody());

                                    try {
                                        // An empty or missing picture URL makes Picasso throw. The
                                        // catch skips just the avatar, and the row is still added
                                        // with the layout's default image.
                                        Picasso.with(root.getContext()).load(rating.getPictureUrl()).placeholder(R.drawable.ic_presenter_avatar).into(thumbnail);
                                    } catch (OutOfMemoryError er) {
                                    } catch (RuntimeException rn) {

                                    } catch (Exception e) {

                                    }
                                    ratebar1.setRating(rating.getRate());
                                    RelativeLayout bodyLayout = view.findViewById(R.id.relal);

                                    // A rating with no text still shows its name, date, avatar and
                                    // stars; only the text block is hidden.
                                    if (rating.getBody() == null || rating.getBody().trim().equals("")) {
                                        bodyLayout.setVisibility(View.GONE);
                                    }


                                    reviewsLayout.addView(view);
                                }

                                // The read-all link appears only when at least one review came
                                // back, and it is never hidden again here.
                                if (ratings.size() > 0) {
                                    realall.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Rating>> call, Throwable t) {
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a modal dialog that back presses and outside taps cannot dismiss. The single OK button
     * closes it, because AlertDialog dismisses on any button click even with an empty listener.
     * The join and leave callbacks call it, so it needs root's context to still be attached.
     */
    public void alertMessage(String message, Boolean close) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(root.getContext());
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog alert = alertDialog.create();
            // The animation style is set on the created dialog's window before show(), so it
            // applies when the dialog appears.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the tapped picture in galleries, which the gallery reply replaced, and opens
     * SwipeGalleryActivity with its URL and the position as a string. startActivityForResult is
     * called on the hosting activity, so the result for request code 1002 reaches the activity's
     * onActivityResult, not this fragment's. An out-of-range position throws in get() and nothing
     * opens.
     */
    @Override
    public void pictureClicked(int position, ImageView image) {
        try {
            Gallery gallery = galleries.get(position);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Intent i = new Intent(getActivity(), SwipeGalleryActivity.class);
                i.putExtra("picturel", gallery.getPictureUrl());
                i.putExtra("position", "" + position);

                getActivity().startActivityForResult(i, 1002);


            } else {

                Intent i = new Intent(getActivity(), SwipeGalleryActivity.class);
                i.putExtra("picturel", gallery.getPictureUrl());
                i.putExtra("position", "" + position);
                getActivity().startActivityForResult(i, 1002);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens PresenterDetailsActivity for the tapped presenter. The fragment's own user fields from
     * the arguments go alongside the presenter's picture, job title, name, id, social links and
     * resume. A position at or past the list size is ignored.
     */
    @Override
    public void positionClicked(int position) {
        try {
            if (position < presentersArrayList.size()) {
                Presenters presenters = presentersArrayList.get(position);
                Intent intent = new Intent(root.getContext(), PresenterDetailsActivity.class);

                intent.putExtra("mobilenumber", mobilenumber);
                intent.putExtra("emailaddress", emailaddress);
                intent.putExtra("idnum", idnum);
                intent.putExtra("profilepic", profilepic);
                intent.putExtra("user", user);
                intent.putExtra("username", username);
                intent.putExtra("userid", userid);
                intent.putExtra("jobtitle", jobtitle);

                intent.putExtra("imageurl", presenters.getPictureUrl());
                intent.putExtra("jobname", presenters.getJobTitle());
                intent.putExtra("name", presenters.getUserFullName());
                intent.putExtra("presenterId", presenters.getPresenterId());
                intent.putExtra("youtube", presenters.getYouTubeUrl());
                intent.putExtra("facebook", presenters.getFacebookUrl());
                intent.putExtra("twitter", presenters.getTwitterUrl());
                intent.putExtra("resume", presenters.getResume());

                startActivity(intent);

            }
        } catch (Exception e) {

        }
    }


    /**
     * Turns an axis position into a star label by truncating the float to an index, so 2.0 gives
     * values[2], the three-star text. A label that trims to empty is returned as a single space.
     * Positions outside 0 to 4 have no label and throw.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;


        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mValues[(int) value].trim().equals("") ? " " : mValues[(int) value];
        }
    }


    /**
     * Cancels every stored call when the view is torn down, so no pending request reports back
     * later against the discarded views. A field that was never assigned is null and is skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (favorite != null) {
                favorite.cancel();
            }

            if (addFavorite != null) {
                addFavorite.cancel();
            }

            if (removeFavorite != null) {
                removeFavorite.cancel();
            }

            if (getGallery != null) {
                getGallery.cancel();
            }

            if (getPresenters != null) {
                getPresenters.cancel();
            }

            if (getAttendance != null) {
                getAttendance.cancel();
            }

            if (leaveEvent != null) {
                leaveEvent.cancel();
            }

            if (joinEvent != null) {
                joinEvent.cancel();
            }

            if (ratingSummary != null) {
                ratingSummary.cancel();
            }

            if (getRatings != null) {
                getRatings.cancel();
            }

            if (checkJoined != null) {
                checkJoined.cancel();
            }
        } catch (Exception e) {

        }
    }
}

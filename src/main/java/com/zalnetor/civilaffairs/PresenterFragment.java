/*
 * Shows a pull-to-refresh list of presenters fetched with Retrofit, and opens a details screen
 * when a row is tapped. onCreateView copies the fragment arguments into string fields, picks the
 * request by the "state" argument and posts the first fetch. A swipe runs onRefresh, which goes
 * through fetchData: that clears the list and sends a fresh Call. Both fetch paths replace
 * presentersArrayList and the adapter on a 200 reply, then show or hide the no-content text by the
 * list size. positionClicked reads that same list by index, and onDestroy cancels whichever Call
 * the getPresenters field holds last.
 */
package com.zalnetor.civilaffairs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetor.civilaffairs.adapter.PresenterAdapter;
import com.zalnetor.civilaffairs.model.Presenters;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own row-click listener (MethodCallback), passed into each PresenterAdapter it
 * builds, and as the refresh layout's swipe listener.
 */
public class PresenterFragment extends Fragment implements MethodCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated layout, kept for later view lookups and as the Context source in callbacks and
     * clicks; if inflation throws it stays null, and later uses end in their own catch blocks.
     */
    View root;
    RecyclerView recyclerView;
    /**
     * Call for the current load. A Retrofit Call can be run only once, so each fetch path builds a
     * new one here before enqueuing it.
     */
    Call<ArrayList<Presenters>> getPresenters;

    /**
     * Event values copied from the fragment arguments, each defaulting to "" when its key is
     * absent.
     */
    String  eventTitle = "", pictureurl="", address="",coverpicture ="",dateinterval="",
            description="", disabled="",endate="",eventid="",gregoriantime="",
            lastupdatedstamp = "",latitude="",longitude="",qrcode="",seats="",
            sketch="",startdate="",subtitle="";

    /**
     * Signed-in user values from the arguments; positionClicked forwards all of them except state,
     * and state selects the request in onCreateView and fetchData.
     */
    String  mobilenumber="",emailaddress="",idnum="",user ="",username ="",userid ="",
            jobtitle ="",state="",profilepic="";


    /**
     * Rows behind the current adapter, indexed by positionClicked; a 200 reply replaces it with
     * the response body, so the list and the visible rows stay the same object.
     */
    ArrayList<Presenters> presentersArrayList = new ArrayList<Presenters>();

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The single outer catch means a failure anywhere below still returns root, which is null
        // only if inflation itself failed.
        try
        {
            root = inflater.inflate(R.layout.presenters,container,false);

            Bundle bundle=null;

            try {
                bundle = this.getArguments();
            }
            catch (Exception e)
            {}

            // getString with a default yields "" for an absent key or a null value, which keeps
            // state non-null for the trim() checks below.
            if(bundle!= null)
            {

                try {
                    profilepic =  bundle.getString("profilepic","");
                } catch (Exception e) {
                }


                try {

                    mobilenumber =  bundle.getString("mobilenumber","");
                } catch (Exception e) {
                }


                try {

                    idnum =  bundle.getString("idnum","");
                } catch (Exception e) {
                }


                try {

                    emailaddress =  bundle.getString("emailaddress","");
                } catch (Exception e) {
                }


                try {

                    user =  bundle.getString("user","");
                } catch (Exception e) {
                }


                try {

                    username =  bundle.getString("username","");
                } catch (Exception e) {
                }


                try {

                    userid =  bundle.getString("userid","");
                } catch (Exception e) {
                }


                try {

                    jobtitle =  bundle.getString("jobtitle","");
                } catch (Exception e) {
                }


                try {

                    eventid =  bundle.getString("eventid","");
                } catch (Exception e) {
                }


                try {

                    eventTitle =  bundle.getString("eventTitle", "");
                } catch (Exception e) {
                }


                try {

                    pictureurl =  bundle.getString("pictureurl", "");

                } catch (Exception e) {
                }


                try {

                    address =  bundle.getString("address", "");

                } catch (Exception e) {
                }


                try {

                    coverpicture =  bundle.getString("coverpicture", "");

                } catch (Exception e) {

                }


                try {

                    dateinterval =  bundle.getString("dateinterval", "");

                } catch (Exception e) {
                }


                try {

                    description =  bundle.getString("description", "");

                } catch (Exception e) {
                }


                try {

                    disabled =  bundle.getString("disabled", "");

                } catch (Exception e) {

                }


                try {

                    endate =  bundle.getString("endate", "");

                } catch (Exception e) {

                }


                try {

                    gregoriantime =  bundle.getString("gregoriantime", "");

                } catch (Exception e) {
                }


                try {

                    lastupdatedstamp =  bundle.getString("lastupdatedstamp", "");

                } catch (Exception e) {
                }


                try {

                    latitude =  bundle.getString("latitude", "");

                } catch (Exception e) {

                }


                try {

                    longitude =  bundle.getString("longitude", "");

                } catch (Exception e) {
                }


                try {

                    qrcode =  bundle.getString("qrcode", "");

                } catch (Exception e) {
                }


                try {

                    seats =  bundle.getString("seats", "");

                } catch (Exception e) {
                }


                try {

                    sketch =  bundle.getString("sketch", "");

                } catch (Exception e) {

                }


                try {

                    startdate =  bundle.getString("startdate", "");

                } catch (Exception e) {
                }


                try {

                    subtitle =  bundle.getString("subtitle", "");

                } catch (Exception e) {
                }


                try {

                    state =  bundle.getString("state", "");

                } catch (Exception e) {
                }

            }



            recyclerView = root.findViewById(R.id.recycler_view);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());


            // A state of "1" (after trimming, so " 1 " matches too) requests the
            // favoured-presenter list from the user service. "0" and every other value, including
            // "" when the argument is missing, request the general presenter list with identical
            // arguments.
            if(state.trim().equals("0")) {

                getPresenters = App.getPresenter(root.getContext()).presenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position","N");

            }
            else if(state.trim().equals("1"))
            {
                getPresenters = App.getUser(root.getContext()).favoredPresenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position");
            }

            else
            {
                getPresenters = App.getPresenter(root.getContext()).presenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position","N");
            }


            swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
            // The same colour is passed four times, so every step of the spinner's colour cycle
            // uses it.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"), Color.parseColor("#D0B668"));
            swipeRefreshLayout.setOnRefreshListener(this);
            final Typeface typeBold = Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface.createFromAsset(root.getContext().getAssets(),  "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface.createFromAsset(root.getContext().getAssets(), "Rene.Bieder_Campton.Book.otf");


            // Only the bold face is applied, and only to this no-content text.
            final TextView textView = root.findViewById(R.id.no_content_found);
            textView.setTypeface(typeBold);
            // Hidden until a reply or a failure decides whether the list is empty.
            textView.setVisibility(View.GONE);

            // Posting runs the first load after the layout is attached, so setRefreshing(true)
            // shows the spinner while the request runs. This load does not pass through onRefresh,
            // because no swipe happened.
            swipeRefreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);

                            try {


                                // On Android, Retrofit delivers these callbacks on the main
                                // thread, so they update the views directly.
                                getPresenters.enqueue(new Callback<ArrayList<Presenters>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<Presenters>> call, Response<ArrayList<Presenters>> response) {

                                        try {
                                            swipeRefreshLayout.setRefreshing(false);

                                            // Only a 200 replaces the list. Any other code keeps
                                            // the current one, which on the first load is the
                                            // initial empty list, so the no-content text appears.
                                            if(response.code() == 200)
                                            {
                                                presentersArrayList = response.body();
                                                PresenterAdapter adapter = new PresenterAdapter(root.getContext(), presentersArrayList,PresenterFragment.this);
                                                recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                recyclerView.setAdapter(adapter);
                                                // The adapter is built over the new list, so a
                                                // tapped position maps to the same element in
                                                // presentersArrayList.
                                                recyclerView.setAdapter(adapter);
                                            }

                                            // If a 200 carries a null body, size() throws here.
                                            // The catch then leaves the text hidden, with the
                                            // spinner already stopped.
                                            if (presentersArrayList.size() > 0) {
                                                textView.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        catch (Exception e)
                                        {

                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<Presenters>> call, Throwable t) {

                                        try {
                                            // A failure keeps whatever list already exists. The
                                            // spinner stops either way, and the text reflects the
                                            // old list's size.
                                            swipeRefreshLayout.setRefreshing(false);

                                            if (presentersArrayList.size() > 0) {
                                                textView.setVisibility(View.GONE);
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        catch (Exception e)
                                        {

                                        }

                                    }
                                });


                            }
                            catch (Exception e)
                            {

                            }


                        }
                    }
            );

        }
        catch (Exception e)
        {

        }

        return root;
    }

    @Override
    public void onRefresh() {

        try {
            // The swipe gesture has already turned the spinner on, so fetchData only needs to stop
            // it in its callbacks.
            fetchData();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reloads from scratch. The list is emptied and an empty adapter attached first, so old rows
     * disappear, and a tap during the request finds no element and is dropped by positionClicked's
     * catch.
     */
    public void fetchData()
    {
        try
        {
            presentersArrayList = new ArrayList<Presenters>();

            PresenterAdapter adapter = new PresenterAdapter(root.getContext(), presentersArrayList,this);
            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.setAdapter(adapter);

            // Looked up again because the TextView from onCreateView is a local there, not a
            // field.
            final TextView textView = root.findViewById(R.id.no_content_found);

            textView.setVisibility(View.GONE);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(root.getContext());

            // Same state-based choice as in onCreateView. The field is overwritten without
            // cancelling the earlier Call, so onDestroy reaches only this newest one.
            if(state.trim().equals("0")) {

                getPresenters = App.getPresenter(root.getContext()).presenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position","N");

            }
            else if(state.trim().equals("1"))
            {
                getPresenters = App.getUser(root.getContext()).favoredPresenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position");
            }

            else
            {
                getPresenters = App.getPresenter(root.getContext()).presenter(sharedPreferences.getString("api_key", ""),"0","1000000","N","+position","N");
            }


            getPresenters.enqueue(new Callback<ArrayList<Presenters>>() {
                @Override
                public void onResponse(Call<ArrayList<Presenters>> call, Response<ArrayList<Presenters>> response) {

                    try {
                        // Stops the spinner that the swipe gesture started.
                        swipeRefreshLayout.setRefreshing(false);

                        // Because the list was emptied above, any non-200 reply leaves it empty
                        // and shows the no-content text. For example, a 500 shows the text even if
                        // rows were listed before the refresh.
                        if(response.code() == 200)
                        {
                            presentersArrayList = response.body();
                            PresenterAdapter adapter = new PresenterAdapter(root.getContext(), presentersArrayList,PresenterFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            recyclerView.setAdapter(adapter);
                        }


                        if (presentersArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Presenters>> call, Throwable t) {


                    try {
                        swipeRefreshLayout.setRefreshing(false);

                        // After a failure the list is still the empty one set above, so this
                        // always shows the no-content text here.
                        if (presentersArrayList.size() > 0) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
            });


        }

        catch (Exception e)
        {

        }

    }

    /**
     * Receives a row index through MethodCallback. pos indexes presentersArrayList, so an index
     * past its end (for example while a refresh has emptied the list) throws, and the tap is
     * ignored.
     */
    @Override
    public void positionClicked(int pos) {

        try
        {
            Presenters presenters = presentersArrayList.get(pos);

            // The extras carry two groups: the signed-in user values from this fragment's
            // arguments, then the tapped presenter's own details.
            Intent intent = new Intent(root.getContext(), PresenterDetailsActivity.class);
            intent.putExtra("mobilenumber",mobilenumber);
            intent.putExtra("profilepic",profilepic);
            intent.putExtra("emailaddress",emailaddress);
            intent.putExtra("idnum",idnum);
            intent.putExtra("user",user);
            intent.putExtra("username",username);
            intent.putExtra("userid",userid);
            intent.putExtra("jobtitle",jobtitle);
            intent.putExtra("imageurl", presenters.getPictureUrl());
            intent.putExtra("jobname",presenters.getJobTitle());
            intent.putExtra("name",presenters.getUserFullName());
            intent.putExtra("presenterId",presenters.getPresenterId());
            intent.putExtra("youtube",presenters.getYouTubeUrl());
            intent.putExtra("facebook",presenters.getFacebookUrl());
            intent.putExtra("twitter",presenters.getTwitterUrl());
            intent.putExtra("resume",presenters.getResume());
            // startActivity from a fragment that is no longer attached throws; the catch drops the
            // tap in that case too.
            startActivity(intent);

        }
        catch (Exception e)
        {

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // Cancelling an enqueued Retrofit call makes it end in onFailure, which only stops the
            // spinner and sets the text visibility inside its own try.
            if(getPresenters!=null)
                getPresenters.cancel();
        }
        catch (Exception e)
        {

        }
    }

}

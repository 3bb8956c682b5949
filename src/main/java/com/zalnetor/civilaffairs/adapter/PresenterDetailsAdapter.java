/*
 * Renders a presenter's detail list from mixed Header, Events and Content objects, choosing a
 * layout for each item by its runtime class. The header row shows the picture, name, job title and
 * a resume parsed from HTML. Its three social links go to Methods.openUrl, and its hearts view
 * sends the header's state to the MethodCallback. Event rows show dates and open through
 * Methods.eventClicked, while content rows call Methods.openPresenter with the content id. Each
 * configure step runs in a try that ignores failures. add appends one item and notifies its
 * insertion at the end.
 */
package com.zalnetor.civilaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetor.civilaffairs.MethodCallback;
import com.zalnetor.civilaffairs.Methods;
import com.zalnetor.civilaffairs.R;
import com.zalnetor.civilaffairs.model.Content;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Header;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PresenterDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type codes used by getItemViewType, onCreateViewHolder and onBindViewHolder. They
     * must stay distinct from each other and from -1.
     */
    private static final int HEADER_VIEW = 0;

    private static final int EVENT_VIEW = 1;

    private static final int CONTENT_VIEW = 2;


    MethodCallback methodCallback;
    private Context mContext;

    /**
     * The constructor replaces this initial list with the caller's list. add then changes that
     * same list.
     */
    ArrayList<Object> mItems = new ArrayList<>();

    int lastPosition = -1;

    /**
     * Receives the header's link clicks, event clicks and content clicks.
     */
    Methods methods;


    public PresenterDetailsAdapter(Context mContext, ArrayList<Object> mItems, MethodCallback methodCallback, Methods methods) {
        this.mItems = mItems;
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.methods = methods;
    }

    /**
     * Appends, then notifies at the new last index. A list of 4 becomes 5, with an insertion at
     * index 4. The add must come first because the index is taken from the new size.
     */
    public void add(Object item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);

    }

    @Override
    public int getItemViewType(int position) {
        // Any other item type gives -1. That maps to a plain list_content layout in a PresenterEventViewHolder,
        // and onBindViewHolder leaves it unbound.
        return mItems.get(position) instanceof Header ? HEADER_VIEW :
                mItems.get(position) instanceof Events ? EVENT_VIEW : mItems.get(position) instanceof Content ? CONTENT_VIEW : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case HEADER_VIEW:
                viewHolder = new PresenterHeaderViewHolder(inflater.inflate(R.layout.details_header, viewGroup, false));
                break;
            case EVENT_VIEW:
                viewHolder = new PresenterEventViewHolder(inflater.inflate(R.layout.events_card, viewGroup, false));
                break;
            case CONTENT_VIEW:
                viewHolder = new PresenterContentViewHolder(inflater.inflate(R.layout.cont, viewGroup, false));
                break;
            default:
                viewHolder = new PresenterEventViewHolder(inflater.inflate(android.R.layout.list_content, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        try {
            // Switches on the holder's own view type. Each cast below holds because
            // onCreateViewHolder builds the matching holder class for that code.
            switch (viewHolder.getItemViewType()) {
                case HEADER_VIEW:
                    PresenterHeaderViewHolder vh1 = (PresenterHeaderViewHolder) viewHolder;
                    configureHeader(vh1, position);
                    break;
                case EVENT_VIEW:
                    PresenterEventViewHolder vh2 = (PresenterEventViewHolder) viewHolder;
                    configureEvent(vh2, position);
                    break;
                case CONTENT_VIEW:
                    PresenterContentViewHolder vh3 = (PresenterContentViewHolder) viewHolder;
                    configureContent(vh3, position);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Fills the header row and wires its click targets. The Header object is captured, so the
     * click handlers read its values at click time.
     */
    private void configureHeader(final PresenterHeaderViewHolder vh1, final int position) {
        try {


            final Header header = (Header) mItems.get(position);

            // A null, empty or whitespace-only resume sets empty text, so a recycled header row
            // does not keep an older resume.
            if (header.getResume() != null && !header.getResume().trim().equals("")) {
                Spanned spanned;
                // Android N and later use the overload that takes flags. Older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    spanned = Html.fromHtml(header.getResume(),
                            Html.FROM_HTML_MODE_LEGACY);
                else {
                    spanned = Html.fromHtml(header.getResume());
                }
                vh1.resume.setText(spanned);

            } else
                vh1.resume.setText("");

            Picasso.with(mContext).load(header.getImageurl()).placeholder(R.drawable.ic_presenter_avatar).into(vh1.userImage);
            vh1.jobTitle.setText(header.getJobname());
            vh1.name.setText(header.getName());


            vh1.fbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        methods.openUrl(header.getFacebook());

                    } catch (Exception ignored) {
                    }
                }
            });

            vh1.twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        methods.openUrl(header.getTwitter());

                    } catch (Exception ignored) {
                    }
                }
            });

            vh1.youtubeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        methods.openUrl(header.getYoutube());

                    } catch (Exception ignored) {
                    }
                }
            });

            // State 1 shows the gray heart and state 2 the brown heart. Any other value leaves
            // heartsim's visibility and image as they were.
            if (header.getState() == 1) {
                vh1.heartsim.setVisibility(View.VISIBLE);
                vh1.heartsim.setImageResource(R.drawable.heart_gray);
            } else if (header.getState() == 2) {
                vh1.heartsim.setVisibility(View.VISIBLE);
                vh1.heartsim.setImageResource(R.drawable.heart_brown);
            }

            vh1.hearts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Sends the header's state, not a row position, through positionClicked.
                        methodCallback.positionClicked(header.getState());

                    } catch (Exception ignored) {
                    }
                }
            });


            // The three typefaces are loaded from assets on every header bind.
            Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");
            Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");


            vh1.jobTitle.setTypeface(typeBookItalic);
            vh1.name.setTypeface(typeBold);
            vh1.resume.setTypeface(typeBook);
        } catch (Exception ignored) {
        }
    }

    private void configureEvent(final PresenterEventViewHolder vh2, final int position) {

        try {

            // This cast holds because getItemViewType gives EVENT_VIEW only for Events, and
            // onBindViewHolder routes only that code here.
            final Events event = (Events) mItems.get(position);
            vh2.title.setText(event.getTitle());
            vh2.subtitle.setText(event.getSubtitle());
            vh2.startdatevalue.setText(event.getHijriDate());
            vh2.starttimevalue.setText(event.getDateInterval());

            vh2.setPosition(position);

            // The event image is hidden for every event row in this list.
            vh2.eventimage.setVisibility(View.GONE);


            Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBookItalic = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.Italic.otf");


            vh2.title.setTypeface(typeBold);
            vh2.startdatevalue.setTypeface(typeBold);
            vh2.starttimevalue.setTypeface(typeBold);
            vh2.startdate.setTypeface(typeBold);
            vh2.starttime.setTypeface(typeBold);

            vh2.subtitle.setTypeface(typeBookItalic);


            vh2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the Events object itself to eventClicked, not its position.
                    methods.eventClicked(event);
                }
            });

        } catch (Exception ignored) {
        }

    }

    /**
     * Wires the content row's click and fonts. The Content object is captured for its id.
     */
    private void configureContent(final PresenterContentViewHolder vh3, final int position) {

        try {
            final Content content = (Content) mItems.get(position);

            vh3.setPosition(position);


            vh3.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        // Sends the content's id string to openPresenter.
                        methods.openPresenter(content.getContentId());

                    } catch (Exception ignored) {
                    }
                }
            });

            Typeface typeBold = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Bold.otf");
            Typeface typeBook = Typeface.createFromAsset(mContext.getAssets(), "Rene.Bieder_Campton.Book.otf");


            // Book typeface for the content text, bold for previewassets.
            vh3.content.setTypeface(typeBook);
            vh3.previewassets.setTypeface(typeBold);


        } catch (Exception ignored) {
        }

    }


    @Override
    public int getItemCount() {
        // The row count is the size of the shared item list.
        return mItems.size();
    }
}

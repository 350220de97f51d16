/*
 * Lets the user pick an age from a horizontal, snapping RecyclerView and then moves on to
 * GetInfoActivity, optionally through an interstitial. The list holds ages 18 to 59 between two
 * invisible padding items whose width equals the centering margin, so at scroll offset 0 the first
 * age sits in the middle. onScrolled adds up horizontal deltas into scrollOffset; when scrolling
 * goes idle, snapToNearestItem turns that offset into an item index, scrollToItem smooth-scrolls
 * the remainder, and updateSelectedAge tells the adapter which row to enlarge. Ads load in
 * onCreate; showAdsThenNavigate prefers the Facebook interstitial, falls back to the Google one,
 * or navigates directly.
 */
package com.dorsavio.videotalk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.dorsavio.videotalk.ads.NativeAdHelper;

import java.util.ArrayList;

public class SelectAgeActivity extends AppCompatActivity {
    private static final String TAG = SelectAgeActivity.class.getSimpleName();
    Typeface typeface;
    /**
     * Sum of every horizontal dx reported by onScrolled since the pre-draw pass reset it to 0; all
     * position math depends on it.
     */
    public int scrollOffset;
    /**
     * Width of one age item in pixels, read from item_dob_width during the pre-draw pass.
     */
    public float itemWidth;
    TextView nextText;
    /**
     * Set equal to centerPadding after layout, so the two cancel in the snap, scroll and selection
     * formulas.
     */
    public float initialPadding;
    public float centerPadding;
    public int viewWidth;
    private ArrayList<AgeItem> items = new ArrayList<>();
    private AgeAdapter adapter;

    private InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;
    LinearLayout adsLayout;
    private NativeAdHelper nativeAdHelper;

    /**
     * Rounds the offset to the nearest age index, 0 being the first age: with itemWidth 200 and
     * scrollOffset 530, 530 / 200 = 2.65 rounds to 3. An index of -1 becomes 0. With 44 items the
     * ages have indexes 0 to 41, so an index of 42 is pulled back to 41.
     */
    private void snapToNearestItem(RecyclerView recyclerView) {
        int snapPosition = Math.round((scrollOffset + initialPadding - centerPadding) / itemWidth);

        if (snapPosition == -1) {
            snapPosition = 0;
        } else if (snapPosition >= recyclerView.getAdapter().getItemCount() - 2) {
            snapPosition -= 1;
        }
        scrollToItem(recyclerView, snapPosition);
    }

    /**
     * Appends 44 items labelled 17 to 60; value 1 marks the two padding ends and 2 marks a visible
     * age, and the adapter uses that value as the view type. It appends rather than replaces, so
     * it must run once per list.
     */
    private void populateAges() {
        // 17 and 60 are invisible padding items, the ages 18 to 59 are shown
        for (int i = 17; i < 61; i++) {
            AgeItem ageItem = new AgeItem();
            ageItem.setLabel(Integer.toString(i));
            items.add(ageItem);
            if (i == 17 || i == 60) {
                ageItem.setValue(1);
            } else {
                ageItem.setValue(2);
            }
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Navigation after the Facebook ad happens only here, when it is dismissed.
                startActivity(new Intent(SelectAgeActivity.this, GetInfoActivity.class));
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Exceptions are printed and swallowed; if the Facebook load throws, the Google ad is never
     * created and showAdsThenNavigate navigates without an ad.
     */
    private void loadAds() {
        try {
            loadInterstitialAd();
            loadGmsInterstitial();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGmsInterstitial() {
        gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        gmsInterstitialAd.setAdUnitId(SplashActivity.adInterstitialId);
        gmsInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Moves by the gap between the target's offset and the current one: target 3 at offset 530
     * with 200 px items scrolls 600 - 530 = 70 px. The selection is first updated from the old
     * offset; when the smooth scroll ends the list goes idle again, the snap runs with a distance
     * of 0, and the selection is recomputed from the final offset.
     */
    private void scrollToItem(RecyclerView recyclerView, int snapPosition) {
        float scrollDistance = snapPosition * itemWidth + centerPadding - initialPadding - scrollOffset;
        if (scrollDistance != 0) {
            recyclerView.smoothScrollBy((int) scrollDistance, 0);
        }
        updateSelectedAge();
    }

    /**
     * Converts the offset to an age index and adds 1 for the leading padding item, giving the
     * adapter position: offset 600 with 200 px items gives index 3 and position 4.
     */
    private void updateSelectedAge() {
        int position = Math.round((scrollOffset + initialPadding - centerPadding) / itemWidth);
        int selectedPosition = position + 1;
        adapter.setSelectedPosition(selectedPosition);
    }

    /**
     * Offline, only a toast appears and the screen stays. Online, the Facebook interstitial is
     * shown after a 1500 ms dialog, else a loaded Google interstitial, else GetInfoActivity opens
     * directly; after an ad, its dismiss or close callback opens it.
     */
    private void showAdsThenNavigate() {

        if (Constant.isNetworkAvailable(this)) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(SelectAgeActivity.this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 1500);

            } else {
                if (gmsInterstitialAd != null && gmsInterstitialAd.isLoaded()) {
                    gmsInterstitialAd.show();
                    gmsInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(SelectAgeActivity.this, GetInfoActivity.class));
                            finish();
                        }
                    });

                } else {
                    startActivity(new Intent(SelectAgeActivity.this, GetInfoActivity.class));
                    finish();
                }

            }
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Layout-dependent setup waits for the first pre-draw, when the measured width is known; the
     * listener removes itself first, so items and adapter are built once.
     */
    public void setupRecyclerView() {
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        // The initial selection is updated with a delay, after the list has been laid out.
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelectedAge();
                }
            }, 300);
        }
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("ResourceType")
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = recyclerView.getMeasuredWidth();
                itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // Centering margin: with a 1080 px view and 200 px items, (1080 - 200) / 2 = 440
                // px on each side of the centered item.
                centerPadding = initialPadding = (viewWidth - itemWidth) / 2;
                // The offset restarts at 0 together with the new adapter, matching a list scrolled
                // to its start.
                scrollOffset = 0;

                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(getApplicationContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            // Snapping runs only once scrolling has fully stopped, including after
                            // the snap's own smooth scroll.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snapToNearestItem(recyclerView);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // dx is positive when the content scrolls toward later ages, so
                        // scrollOffset grows from 0.
                        scrollOffset += dx;
                    }
                });
                if (items == null) {
                    items = new ArrayList<>();
                }

                // Populate age data
                populateAges();
                // Set our adapter for the RecyclerView
                adapter = new AgeAdapter(items, (int) centerPadding);

                // Padding items get (int) centerPadding as their width, which centers the first
                // age at offset 0 and the last age at the end of the scroll range.
                recyclerView.setAdapter(adapter);
                // Until the 300 ms delayed update runs, the selection points at position 43, the
                // trailing padding item, which binds invisible, so no age is enlarged; with the
                // offset still 0 the update then selects position 1, age 18.
                adapter.setSelectedPosition(adapter.getItemCount() - 1);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes this screen, and StartActivity is then opened explicitly,
        // so back leads there.
        super.onBackPressed();
        startActivity(new Intent(SelectAgeActivity.this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_age);

        adsLayout = findViewById(R.id.linearAdsNative);
        nativeAdHelper = new NativeAdHelper(this, adsLayout, null);
        nativeAdHelper.loadNativeAd();

        nextText = findViewById(R.id.txt_next);
        // Created before setupRecyclerView because every AgeViewHolder applies this typeface.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/montserrat1.ttf");

        nextText.setTypeface(typeface);

        setupRecyclerView();

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAdsThenNavigate();

            }
        });

        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAdHelper.resume();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    // MARK: - AgeItem
    private class AgeItem {
        private int value;
        private String label;

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    // MARK: - AgeAdapter
    public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.AgeViewHolder> {
        /**
         * The same ArrayList object the activity fills in populateAges.
         */
        private ArrayList<AgeItem> items;
        /**
         * Width applied only to padding items; the activity passes (int) centerPadding.
         */
        private int itemWidth = 0;
        /**
         * -1 matches no row, so nothing is enlarged until setSelectedPosition is called.
         */
        private int selectedPosition = -1;

        public AgeAdapter(ArrayList<AgeItem> items, int itemWidth) {
            this.items = items;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Value 1 maps to type 1 (padding) and any other value to type 2 (age), which
         * onCreateViewHolder and onBindViewHolder use to tell them apart.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).getValue() == 1) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Holders are reused between rows, so an age row always resets its visibility, text, color
         * and size; the selected row gets size 30 and every other age 18.
         */
        @Override
        public void onBindViewHolder(AgeViewHolder holder, int position) {
            AgeItem ageItem = items.get(position); // Get the age object
            if (getItemViewType(position) == 2) {
                // Age
                holder.ageText.setText(ageItem.getLabel());
                // Set the visibility to visible
                holder.ageText.setVisibility(View.VISIBLE);

                Log.d(TAG, "default " + position + ", selected " + selectedPosition);

                // Center focused item
                if (position == selectedPosition) {
                    // Center item
                    Log.d(TAG, "center" + position);
                    holder.ageText.setTextColor(Color.parseColor("#000000"));
                    holder.ageText.setTextSize(30);
                } else {
                    holder.ageText.setTextColor(Color.parseColor("#aaaaaa"));
                    holder.ageText.setTextSize(18);
                }

            } else {
                // Empty space at the beginning and end of the list
                // Set the visibility to invisible
                holder.ageText.setVisibility(View.INVISIBLE);

            }
        }

        @Override
        public AgeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Ages keep the layout width; padding items are forced to itemWidth.
            if (viewType == 2) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recyclerview_item, viewGroup, false);
                return new AgeViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recyclerview_item, viewGroup, false);

                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view
                        .getLayoutParams();
                params.width = itemWidth;
                view.setLayoutParams(params);
                return new AgeViewHolder(view);
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, so the previously enlarged age returns to normal
         * size as well.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public class AgeViewHolder extends RecyclerView.ViewHolder {
            public TextView ageText;

            /**
             * Applies the activity's typeface, which onCreate creates before any holder exists.
             */
            public AgeViewHolder(View itemView) {
                super(itemView);
                ageText = itemView.findViewById(R.id.tv_year);
                ageText.setTypeface(typeface);
            }
        }

    }
}

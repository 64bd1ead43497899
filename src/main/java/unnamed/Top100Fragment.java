/*
 * Shows a table of Top100 records fetched from a server. onCreate saves the activity and converts
 * cell height and divider width from dp to pixels in static fields. onActivityCreated and the
 * refresh action start a Top100LoadTask, which calls setRefreshing around the request and
 * populateTable with the parsed list. populateTable and ellipsizeText are static and use the
 * static mainActivity and sizes, so onCreate must have run before a table is built. setRefreshing
 * hands the menu change to RefreshStateRunnable on the UI thread, so the task's worker thread can
 * call it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.model.Top100;

import java.util.List;

public class Top100Fragment extends SherlockFragment {
    /**
     * Package-visible so RefreshStateRunnable can swap its action view; it is set in
     * onCreateOptionsMenu.
     */
    static MenuItem refreshMenuItem;
    /**
     * Pixel sizes shared by all rows, computed once in onCreate.
     */
    private static int cellHeight;
    private static int dividerWidth;
    /**
     * Context for building rows in the static populateTable; it is set in onCreate and replaced by
     * each newly created fragment.
     */
    private static MainActivity mainActivity;

    // shortens the text of the view with a leading "..." if
    // it will not fit in the model name column
    public static String ellipsizeText(Activity activity, TextView textView) {
        Display activityDisplay = activity.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        int screenWidth = 0;

        // compatibility guards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Display.getSize exists only from this API level; older platforms use getWidth, and
            // both give the width in pixels.
            activityDisplay.getSize(displaySize);
            screenWidth = displaySize.x;
        } else {
            screenWidth = activityDisplay.getWidth();
        }

        Paint modelNamePaint = new Paint();
        modelNamePaint.setAntiAlias(true);
        modelNamePaint.setStrokeWidth(5f);
        modelNamePaint.setStrokeCap(Paint.Cap.ROUND);
        Resources sharedResources = activity.getResources();
        // 14 is the same number the cells pass to setTextSize, here taken as dp, so the measured
        // width follows the drawn text at the default font scale.
        float textSize = 14;

        // convert dp to px
        modelNamePaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                textSize,
                sharedResources.getDisplayMetrics()
        ));

        // this is how big the label will be
        int labelLength = (int) modelNamePaint.measureText(
                textView.getText(),
                0,
                textView.getText().length()
        );

        // define desired label width in pixels
        float labelWidthInDp = 80;
        float labelWidthInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                labelWidthInDp,
                sharedResources.getDisplayMetrics()
        );
        // The fixed 80 dp label width in whole pixels, for example 160 px at a density of 2.
        int labelWidth = (int) labelWidthInPx;

        // take 60% of the remaining width for the model name column
        int deviceLabelColumnLength = (int) ((screenWidth - labelWidth) * 0.6);

        // Worked example: a 720 px wide screen at density 2 gives a column of (720 - 160) * 0.6 =
        // 336 px. A 30-character name measuring 420 px exceeds that by 84 px, so the rate is 0.2
        // and 6 characters are cut. The last 24 characters are kept behind "...".
        if (labelLength > deviceLabelColumnLength) {
            String text = String.valueOf(textView.getText());
            int labelExcess = labelLength - deviceLabelColumnLength;
            double rate = (double) labelExcess / (double) labelLength;
            // The cut is proportional to the excess width, which assumes the characters are of
            // similar width.
            int truncationFactor = (int) (rate * text.length());
            String truncationSymbols = "...";
            int charsToLeave = text.length() - truncationFactor;
            // The end of the name is kept and "..." goes in front. The width of the dots is not
            // counted in the measurement.
            String truncatedText = text.substring(text.length() - charsToLeave);
            textView.setText(truncationSymbols + truncatedText);
        }

        return null;
    }

    public static void setRefreshing(MainActivity activity, boolean refreshing) {
        // runOnUiThread runs the change at once when already on the UI thread and posts it
        // otherwise, so both the worker thread and onPostExecute can call this.
        Runnable changeRefreshing = new RefreshStateRunnable(refreshing, activity);
        activity.runOnUiThread(changeRefreshing);
    }

    public static void populateTable(List<Top100> dataList) {
        // A null list leaves the current table untouched; an empty list clears it and adds no
        // header.
        if (dataList != null) {
            try {
                TableLayout mainTable = (TableLayout) mainActivity.findViewById(R.id.table);
                // Cleared first so each call rebuilds the whole table instead of appending to it.
                mainTable.removeAllViews();
                int dataSize = dataList.size();

                if (dataSize > 0) {
                    // add header row
                    TableRow tableRow = new TableRow(mainActivity);
                    // Weights 0.6 and 0.4 split the row width between the name and hashrate
                    // columns, like the 60% share ellipsizeText allows for names.
                    TableRow.LayoutParams deviceModelNameLayoutParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.FILL_PARENT,
                            cellHeight,
                            0.6f
                    );
                    TableRow.LayoutParams hashrateLayoutParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.FILL_PARENT,
                            cellHeight,
                            0.4f
                    );

                    // Each cell gets left and top margins of dividerWidth, and the right cell also
                    // a right margin, so dividerWidth gaps separate and surround the cells.
                    deviceModelNameLayoutParams.setMargins(
                            dividerWidth,
                            dividerWidth,
                            0,
                            0
                    );
                    hashrateLayoutParams.setMargins(
                            dividerWidth,
                            dividerWidth,
                            dividerWidth,
                            0
                    );

                    TextView deviceModelTextView = new TextView(mainActivity);
                    deviceModelTextView.setLayoutParams(deviceModelNameLayoutParams);
                    deviceModelTextView.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    deviceModelTextView.setText(mainActivity.getString(R.string.device));
                    deviceModelTextView.setGravity(Gravity.CENTER);
                    deviceModelTextView.setTextSize(14);

                    TextView hashrateTextView = new TextView(mainActivity);
                    hashrateTextView.setLayoutParams(hashrateLayoutParams);
                    hashrateTextView.setBackgroundColor(Color.parseColor("#EFEFEF"));
                    hashrateTextView.setText(mainActivity.getString(R.string.max_hashrate));
                    hashrateTextView.setGravity(Gravity.CENTER);
                    hashrateTextView.setTextSize(14);

                    tableRow.addView(deviceModelTextView);
                    tableRow.addView(hashrateTextView);
                    mainTable.addView(tableRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT
                    ));
                }

                // add data
                for (int i = 0; i < dataSize; i++) {
                    Top100 top100rec = dataList.get(i);
                    int backColor = Color.WHITE;
                    TableRow currentRow = new TableRow(mainActivity);

                    // green background for the row with the stored result id
                    if (top100rec.getId() == Settings.serverResultId) {
                        backColor = Color.parseColor("#4BEA85");
                    }

                    TextView deviceModelTextView = new TextView(mainActivity);
                    TableRow.LayoutParams deviceModelNameLayoutParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.FILL_PARENT,
                            cellHeight,
                            0.6f
                    );

                    TableRow.LayoutParams hashrateLayoutParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.FILL_PARENT,
                            cellHeight,
                            0.4f
                    );

                    // only the last row gets a bottom margin
                    int bottomMargin = 0;

                    // Only the last row closes the grid at the bottom; every other row relies on
                    // the next row's top margin.
                    if (i == dataSize - 1) {
                        bottomMargin = dividerWidth;
                    }

                    deviceModelNameLayoutParams.setMargins(
                            dividerWidth,
                            dividerWidth,
                            0,
                            bottomMargin
                    );

                    hashrateLayoutParams.setMargins(
                            dividerWidth,
                            dividerWidth,
                            dividerWidth,
                            bottomMargin
                    );

                    String model = top100rec.getDeviceModel();

                    // format the hashrate with three fractional digits
                    String hash = String.valueOf(top100rec.getHashrate());
                    // Worked example: the string "12.5" gives the int part "12" and ".50", which
                    // is padded to "12.500Kh/s". "3.14159" gives ".141590", which is cut to four
                    // characters, so "3.141Kh/s". The string must contain a period.
                    int periodIndex = hash.indexOf(".");
                    String intPart = hash.substring(0, periodIndex).trim();
                    String fractionalPart = hash.substring(periodIndex + 1).trim();
                    String fractionalPartWithSeparator = "." + fractionalPart + "0";

                    // Four characters are the dot plus three digits; extra digits are dropped, not
                    // rounded.
                    if (fractionalPartWithSeparator.length() > 4) {
                        fractionalPartWithSeparator = fractionalPartWithSeparator.substring(0, 4);
                    }

                    // A single fractional digit plus the appended zero makes three characters, so
                    // one more zero brings it to three digits.
                    if (fractionalPartWithSeparator.length() == 3) {
                        fractionalPartWithSeparator += "0";
                    }

                    hash = intPart + fractionalPartWithSeparator + "Kh/s";
                    deviceModelTextView.setLayoutParams(deviceModelNameLayoutParams);
                    deviceModelTextView.setBackgroundColor(backColor);
                    deviceModelTextView.setText(model);
                    deviceModelTextView.setTextSize(14);
                    deviceModelTextView.setGravity(Gravity.CENTER);
                    // Applied after the text is set, since it measures and rewrites the current
                    // text.
                    ellipsizeText(mainActivity, deviceModelTextView);
                    TextView hashrateTextView = new TextView(mainActivity);

                    hashrateTextView.setLayoutParams(hashrateLayoutParams);
                    hashrateTextView.setBackgroundColor(backColor);
                    hashrateTextView.setText(hash);
                    hashrateTextView.setGravity(Gravity.CENTER);
                    hashrateTextView.setTextSize(14);
                    currentRow.addView(deviceModelTextView);
                    currentRow.addView(hashrateTextView);
                    mainTable.addView(currentRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT
                    ));
                }
            } catch (Exception e) {
                // Any failure while building, such as a missing table view, is only logged, and
                // rows added before it stay in the table.
                Log.e("MY_ERROR", "updateTop100 call failed", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, a fresh load starts for the current algorithm; the
        // list arrives later through the task's onPostExecute.
        new Top100LoadTask((MainActivity) getActivity(), Settings.algorithm).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast requires MainActivity; populateTable builds its rows with this static
        // reference.
        mainActivity = (MainActivity) getActivity();
        Resources res = mainActivity.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        // find measurements in DIP
        float heightInDp = 30;
        float dividerWidthInDp = 1;

        // convert DIP to pixels
        float cellHeightInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightInDp,
                displayMetrics
        );
        // Rounded to whole pixels: at density 1.5, 30 dp is 45 px and 1 dp becomes 2 px, because
        // Math.round rounds 1.5 up.
        cellHeight = Math.round(cellHeightInPx);
        float dividerWidthInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dividerWidthInDp,
                displayMetrics);
        dividerWidth = Math.round(dividerWidthInPx);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    com.actionbarsherlock.view.MenuInflater inflater) {
        inflater.inflate(R.menu.top100_tab_menu, menu);
        // The refresh action must be the first item of top100_tab_menu.
        refreshMenuItem = menu.getItem(0);
        // 33 dp converted to pixels and truncated, for example 66 px at density 2.
        int iconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                33,
                getResources().getDisplayMetrics());

        Context context = getActivity();
        // The cast needs refresh_button to be a bitmap drawable. Its bitmap is scaled to an
        // iconSize square with filtering and wrapped again with the resources to take the screen
        // density.
        BitmapDrawable resizedRefreshmarker = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.refresh_button);

        Bitmap refreshmarkerBitmap = resizedRefreshmarker.getBitmap();
        Bitmap scaledRefreshmarkerBitmap = Bitmap.createScaledBitmap(
                refreshmarkerBitmap,
                iconSize,
                iconSize,
                true
        );

        Resources resources = context.getResources();
        resizedRefreshmarker = new BitmapDrawable(resources, scaledRefreshmarkerBitmap);
        refreshMenuItem.setIcon(resizedRefreshmarker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.top100_tab, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.refresh_button) {
            // Starts another independent load; any earlier task is not cancelled, and each task
            // that finishes with a list rebuilds the table.
            new Top100LoadTask((MainActivity) getActivity(), Settings.algorithm).execute();
        } else if (item.getItemId() == R.id.pro_version) {
            ProDialogHelper.showProDialog(getActivity());
        }

        return true; // handled
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {}
}

/*
 * Shows and edits the miner settings. The fragment fills the algorithm and thread spinners and the
 * URL, user and password fields from the static Settings values. It attaches listeners that write
 * each change straight back into Settings and call setSaveEnabled(true). The static saveMenuItem
 * and saveEnabled fields let those listeners switch the save action through a static call, holding
 * only the fragment. Saving from the menu disables the action, writes everything through
 * Settings.saveAll and refreshes the mining screen.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.justanothertry.bitcoinminer.R;
import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.utils.GoodImageButton;

public class SettingsFragment extends SherlockFragment {
    /**
     * This is static so the static setSaveEnabled can reach it; it is null until
     * onCreateOptionsMenu runs.
     */
    private static MenuItem saveMenuItem;
    /**
     * Remembers the wanted state while no menu item exists, so onCreateOptionsMenu can apply it
     * later; it is also restored from the saved bundle under "s6".
     */
    private static boolean saveEnabled = false;
    private Spinner threadsSpinner;
    private static Spinner algoSpinner;
    /**
     * These are package-visible so AlgoSelectedListener can refill them when the algorithm
     * changes.
     */
    EditText urlField;
    EditText userField;
    EditText passwordField;

    // enables or disables the 'save' menu item and switches its icon
    static void setSaveEnabled(boolean enabled) {
        // The flag is always recorded, even when there is no menu item yet to update.
        saveEnabled = enabled;
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(enabled);
            if (enabled) {
                saveMenuItem.setIcon(R.drawable.save_button_enabled);
            } else {
                saveMenuItem.setIcon(R.drawable.save_button_disabled);
            }
        }
    }

    // a dialog used to show a sha 256 warning
    public final void showWarningDialog() {
        // The cast requires the fragment to be attached to a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        String dialogTitleString = activity.getResources().getString(R.string.app_name);
        final Dialog dialog = new Dialog(activity, R.style.cust_dialog);
        dialog.setContentView(R.layout.sha_warning_dialog_layout);
        dialog.setTitle(dialogTitleString);
        // Not cancelable, so neither the back key nor a touch outside closes it; only the OK
        // button's listener does.
        dialog.setCancelable(false);

        // set listener for close button
        final Button closeButton = (Button) dialog.findViewById(R.id.ok);
        closeButton.setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // The current value is the fallback, so a bundle without the key keeps the state as it
            // was.
            saveEnabled = savedInstanceState.getBoolean("s6", saveEnabled);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
        inflater.inflate(R.menu.settings_tab_menu, menu);
        // The save action must be the first item of settings_tab_menu.
        saveMenuItem = menu.getItem(0);
        // Applies the remembered state to the fresh item, so a pending unsaved edit keeps the
        // action enabled after the menu is rebuilt.
        setSaveEnabled(saveEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_tab, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.save_button) {
            // Disabled before writing, so the action shows the saved state at once; the next edit
            // enables it again.
            setSaveEnabled(false);
            Settings.saveAll();
            // The credential check runs after saveAll on the values just saved, and its result is
            // passed to MiningFragment.resetUi.
            boolean baseSettingsOk = Settings.hasCredentials();
            MiningFragment.resetUi(baseSettingsOk);
        } else if (item.getItemId() == R.id.pro_version) {
            ProDialogHelper.showProDialog(getActivity());
        }
        // Every item counts as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (saveMenuItem != null) {
            // Stores the item's own enabled state; with no menu yet nothing is written, and
            // onCreate then keeps the static value.
            outState.putBoolean("s6", saveMenuItem.isEnabled());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up through the activity, not the fragment's own view, so these ids must
        // be unique in the whole activity layout.
        Button getProFeaturesButton = (Button) getActivity().findViewById(R.id.get_pro_version);

        // When the preference stored under "s21" is true, the upgrade button is hidden and gets no
        // listener.
        if (PrefsProvider.getPrefs(getActivity()).getBoolean("s21", false)) {
            getProFeaturesButton.setVisibility(View.GONE);
        } else {
            getProFeaturesButton.setOnClickListener(new GetProClickListener(this));
        }

        ImageButton bitmexButton = (ImageButton) getActivity().findViewById(R.id.bitmex);
        ImageButton binanceButton = (ImageButton) getActivity().findViewById(R.id.binance);

        bitmexButton.setOnClickListener(new BitmexClickListener(this));
        binanceButton.setOnClickListener(new BinanceClickListener(this));

        Spinner algoSpinner = (Spinner) getActivity().findViewById(R.id.algo_spinner);
        ArrayAdapter<CharSequence> algoAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.algo_array,
                android.R.layout.simple_spinner_item);
        algoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        algoSpinner.setAdapter(algoAdapter);
        // Settings.algorithm is used as the algo spinner position, so it must be a valid index
        // into algo_array.
        algoSpinner.setSelection(Settings.algorithm);

        Spinner threadsSpinner = (Spinner) getActivity().findViewById(R.id.threads_spinner);
        ArrayAdapter<CharSequence> threadsAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.threads_array,
                android.R.layout.simple_spinner_item);
        threadsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        threadsSpinner.setAdapter(threadsAdapter);
        // Settings.threads is used as the threads spinner position, so it must be a valid
        // index into threads_array.
        threadsSpinner.setSelection(Settings.threads);

        final FragmentActivity activity = getActivity();
        // This finds the same algo_spinner view as the local lookup above and stores it in the
        // static field.
        this.algoSpinner = (Spinner) activity.findViewById(R.id.algo_spinner);
        urlField = (EditText) activity.findViewById(R.id.url);
        userField = (EditText) activity.findViewById(R.id.user);
        passwordField = (EditText) activity.findViewById(R.id.password);
        this.threadsSpinner = (Spinner) activity.findViewById(R.id.threads_spinner);
        final GoodImageButton googlePlayButton = (GoodImageButton) activity.findViewById(
                R.id.google_play_button);

        googlePlayButton.setOnClickListener(new GooglePlayClickListener(this));
        // Fills the fields from the set chosen by the stored algorithm; any other value leaves
        // them as the layout set them.
        if (Settings.algorithm == 0) {
            urlField.setText(Settings.poolUrl);
            userField.setText(Settings.workerName);
            passwordField.setText(Settings.workerPassword);
        } else if (Settings.algorithm == 1) {
            urlField.setText(Settings.altPoolUrl);
            userField.setText(Settings.altWorkerName);
            passwordField.setText(Settings.altWorkerPassword);
        }

        // The watchers are added after the fields are filled, so the setText calls above don't
        // reach them.
        urlField.addTextChangedListener(new UrlTextWatcher(this));
        userField.addTextChangedListener(new UserTextWatcher(this));
        passwordField.addTextChangedListener(new PasswordTextWatcher(this));
        // The spinner still reports its restored selection once laid out; the listener's equality
        // check keeps that report from enabling save.
        algoSpinner.setOnItemSelectedListener(new AlgoSelectedListener(this));
        threadsSpinner.setOnItemSelectedListener(new ThreadsSelectedListener(this));
    }
}

/*
 * Lists installed apps in a three-column grid, filtered by one of three chips (downloaded, system,
 * checked) or by a search term, with a select-all toggle. Every reload runs a new
 * RecyclerViewLoader: it fills allApps once from AppPackages and filters it into the shared apps
 * field on a background thread. Then, on the main thread, it builds a fresh AppsListAdapter and
 * registers the tap listener on it through updateParentAdapter. Select-all clicks and reloads end
 * in updateCheckBox, which derives the box icon and SettingsData flags from apps and broadcasts
 * whether every app is off. currentCategory keeps the last chip, so later reloads return to it.
 */
package com.alvator.voicenotification.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.voicenotification.R;

import java.util.ArrayList;
import java.util.List;

public class AppsListFragment extends Fragment {

    RecyclerViewLoader recyclerViewLoader;
    RecyclerView recyclerView;
    /**
     * The list for the latest filter: doInBackground writes it, and the select-all click and
     * updateCheckBox read it, so they act only on the apps in the current view, not on every
     * installed app.
     */
    List<PInfo> apps = new ArrayList<>();
    /**
     * Cache of every installed package, system ones included, filled by the first loader that runs
     * and reused by all later filters and searches; it is only loaded while it is null.
     */
    public List<PInfo> allApps;
    AppsListAdapter parentAdapter;
    ImageView checkAllBox;

    EditText searchBar;
    LinearLayout searchLayout;
    LinearLayout chipsLayout;
    ImageView searchBtn;
    ImageView cancelSearch;

    /**
     * Category codes passed to RecyclerViewLoader; any other value makes the loader return null,
     * which gives an empty grid.
     */
    public int Category_Checked = 2;
    public int Category_Downloaded = 0;
    public int Category_SEARCH = 3;
    public int Category_System = 1;

    /**
     * Last chip category loaded; the select-all click and the closing of search both reload this
     * category.
     */
    int currentCategory = Category_Downloaded;

    TextView downloadedLabel;
    TextView systemLabel;
    TextView checkedLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_apps_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        recyclerView = getView().findViewById(R.id.appslist_rv);
        // Three cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(parentAdapter);

        // The first load uses the downloaded category, which matches the chip that initChips marks
        // as selected.
        recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, Category_Downloaded);
        recyclerViewLoader.execute();

        // The select-all box is looked up through the activity, not through this fragment's view.
        checkAllBox = getActivity().findViewById(R.id.apps_checkbox);

        initChips();
        parentAdapter = new AppsListAdapter(null, getContext());


        // Flips every app in the current view. If SettingsData.allAppsChecked is set, each app's
        // flag is written false; otherwise each is written true. The current category is then
        // reloaded so the cells and the box icon follow the new flags.
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IsEnabledChecker checker = new IsEnabledChecker(getContext());
                if (SettingsData.allAppsChecked) {

                    checkAllBox.setImageResource(R.drawable.ic_uncheck);
                    for (int i = 0; i < apps.size(); i++) {
                        checker.changeSetting(apps.get(i).getPname(), false);
                        SettingsData.allAppsChecked = false;
                        SettingsData.allAppsUnChecked = true;
                    }
                } else {
                    checkAllBox.setImageResource(R.drawable.ic_check_circle);
                    for (int i = 0; i < apps.size(); i++) {
                        checker.changeSetting(apps.get(i).getPname(), true);
                    }
                    SettingsData.allAppsChecked = true;
                }

                // The reload's refreshRecyclerView calls updateCheckBox, which recomputes the
                // SettingsData flags from the stored values.
                recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, currentCategory);
                recyclerViewLoader.execute();
            }
        });

        initSearchView();

    }

    /**
     * A loader still running when the user leaves would load into a fragment that has no context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerViewLoader.cancel(true);
    }

    public void initSearchView(){

        searchBtn = getActivity().findViewById(R.id.searchbtn);
        searchBar = getView().findViewById(R.id.search_box);
        searchLayout = getView().findViewById(R.id.search_layout);
        chipsLayout = getView().findViewById(R.id.chips_Layout);
        cancelSearch = getView().findViewById(R.id.cancel_search);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search button acts as a toggle on the search row's visibility.
                if (searchLayout.getVisibility() == View.GONE) {
                    setSearchVisibility(true);
                } else {
                    setSearchVisibility(false);
                }
            }
        });

        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchVisibility(false);
            }
        });



        // Each keystroke starts its own search loader for the text so far, and recyclerViewLoader
        // is replaced by the newest one.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, Category_SEARCH);

                // setKeyword lowercases the text and searchApps lowercases app names, so matching
                // ignores case: "MAPS" finds "Maps".
                recyclerViewLoader.setKeyword(s.toString());
                recyclerViewLoader.execute();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

}

    /**
     * Showing search hides the chips, focuses the box and asks for the soft keyboard. Hiding it
     * reverses this and reloads currentCategory, which returns the grid to the chip list shown
     * before the search.
     */
    public void setSearchVisibility(boolean visible){

        if (visible){
                searchLayout.setVisibility(View.VISIBLE);
                chipsLayout.setVisibility(View.GONE);
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
        }else {
                chipsLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, currentCategory);
            recyclerViewLoader.execute();

        }
    }

    /**
     * Called for each new adapter the loader builds, so the select-all listener follows whatever
     * adapter is current; the adapter passes a null button, which this listener does not use.
     */
    public void updateParentAdapter(AppsListAdapter adapter){
    this.parentAdapter = adapter;

    parentAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            updateCheckBox();
        }
    });

}

    public void initChips(){

        downloadedLabel = getView().findViewById(R.id.downloaded_text);
        systemLabel = getView().findViewById(R.id.system_text);
        checkedLabel = getView().findViewById(R.id.checked_text);

        downloadedLabel.setOnClickListener(onChipsClickListener);
        systemLabel.setOnClickListener(onChipsClickListener);
        checkedLabel.setOnClickListener(onChipsClickListener);

        // Marks the downloaded chip as selected, to match the first load started in
        // onActivityCreated.
        downloadedLabel.setSelected(true);


    }

    View.OnClickListener onChipsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Either the card id or the text id of a chip selects it. The three labels' selected
            // states are set so that exactly one is on, and then a loader for that category runs.
            if (v.getId() == R.id.downloaded_card || v.getId() == R.id.downloaded_text) {


                downloadedLabel.setSelected(true);
                systemLabel.setSelected(false);
                checkedLabel.setSelected(false);

                recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, Category_Downloaded);

                recyclerViewLoader.execute();

            } else if (v.getId() == R.id.system_card || v.getId() == R.id.system_text) {

                downloadedLabel.setSelected(false);
                systemLabel.setSelected(true);
                checkedLabel.setSelected(false);

                recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, Category_System);
                recyclerViewLoader.execute();

            }else if (v.getId() == R.id.checked_card || v.getId() == R.id.checked_text) {


                downloadedLabel.setSelected(false);
                systemLabel.setSelected(false);
                checkedLabel.setSelected(true);


                recyclerViewLoader = new RecyclerViewLoader(recyclerView, parentAdapter, Category_Checked);
                recyclerViewLoader.execute();
            }
        }
    };

    /**
     * Posts its work to a Handler on the calling thread, so it runs after the current callback
     * returns, for example after refreshRecyclerView has attached the new adapter.
     */
    public void updateCheckBox() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                int id;

                IsEnabledChecker checker = new IsEnabledChecker(getContext());
                // All enabled: the box shows the checked icon, allAppsChecked becomes true and
                // allAppsUnChecked false. An empty apps list also lands here, because 0 of 0
                // counts as all.
                if (checker.isAllAppsEnabled(apps)) {
                    id = R.drawable.ic_check_circle;
                    SettingsData.allAppsUnChecked = false;
                    SettingsData.allAppsChecked = true;
                    // The allUnChecked extra is true only in the all-disabled case below; the
                    // mixed and all-enabled cases both send false.
                    getActivity().sendBroadcast(new Intent().setAction("allAppsDisabled").putExtra("allUnChecked", false));
                } else  {
                    if (checker.isAllAppsDisabled(apps)){
                        SettingsData.allAppsUnChecked = true;
                        SettingsData.allAppsChecked = false;
                        getActivity().sendBroadcast(new Intent().setAction("allAppsDisabled").putExtra("allUnChecked", true));
                    }
                    else {
                        SettingsData.allAppsChecked = false;
                        getActivity().sendBroadcast(new Intent().setAction("allAppsDisabled").putExtra("allUnChecked", false));
                    }
                    id = R.drawable.ic_uncheck;
                }
                // The icon is set through a main-looper handler, one more posted step after the
                // checks above.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllBox.setImageResource(id);
                    }
                });
            }
        });

    }

    /**
     * Background task for one reload. onProgressUpdate clears the grid, doInBackground filters
     * allApps into apps, and onPostExecute builds and attaches a new adapter. The adapter passed
     * to the constructor is replaced in refreshRecyclerView before anything is shown.
     */
    private class RecyclerViewLoader extends AsyncTask<String, Void, List<PInfo>> {

        AppsListAdapter adapter;
        RecyclerView rv;
        /**
         * Stays empty unless setKeyword is called; an empty keyword is a substring of every name,
         * so searchApps then returns every app.
         */
        String keyword = "";
        int category;

        public RecyclerViewLoader(RecyclerView rv, AppsListAdapter adapter, int category) {
            this.rv = rv;
            this.adapter = adapter;
            this.category = category;
        }

        public void setKeyword(String keyword){
            this.keyword = keyword.toLowerCase();
        }

        public void setCategory(int category){
            this.category = category;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<PInfo> doInBackground(String... params) {

            // Triggers onProgressUpdate on the main thread, so the grid is cleared before the
            // package scan and filtering run.
            publishProgress();

            // Only the first loader loads packages; AppPackages is asked for system packages too,
            // so the system chip has entries.
            if (allApps == null) {
                allApps = new AppPackages(getContext()).getInstalledApps(true);
            }

            if (category == Category_Downloaded) {
                apps = getDownloadedApps();
                currentCategory = Category_Downloaded;
            } else if (category == Category_System) {
                apps = getSystemApps();
                currentCategory = Category_System;
            } else if (category == Category_Checked) {
                apps = getCheckedApps();
                currentCategory = Category_Checked;
            } else if (category == Category_SEARCH){
                apps = searchApps(keyword);
            } else {
                // Unknown category: onPostExecute gets null, and the new adapter reports zero
                // items.
                return null;
            }

            return apps;
        }

        @Override
        public void onPostExecute(List<PInfo> pInfos) {
            // a search keeps the chip category so it can be restored when the search closes
            if (category != Category_SEARCH) {
                currentCategory = category;
            }
            refreshRecyclerView(pInfos);
        }

        @Override
        public void onProgressUpdate(Void... values) {

            // Uses the fragment's recyclerView, not rv; the grid has no adapter until
            // onPostExecute attaches a new one.
            recyclerView.setAdapter(null);
        }

        /**
         * Returns the list for a chip category, and an empty list for search or any other code.
         */
        public List<PInfo> getApps(int category) {

            List<PInfo> l = new ArrayList<>();

            if (category == Category_Downloaded) {
                return getDownloadedApps();
            } else if (category == Category_System) {
                return getSystemApps();
            } else if (category == Category_Checked) {
                return getCheckedApps();
            }

            return l;
        }

        /**
         * Keeps apps that fail the platform-signature test in IsEnabledChecker.isSystemApp, which
         * looks up signatures for every app in allApps.
         */
        public List<PInfo> getDownloadedApps() {
            ArrayList<PInfo> list = new ArrayList<>();

            IsEnabledChecker checker = new IsEnabledChecker(getContext());

            for (int i = 0; i < allApps.size(); i++) {
                if (!checker.isSystemApp(allApps.get(i).getPname())) {
                    list.add(allApps.get(i));
                }
            }

            return list;
        }

        public List<PInfo> getSystemApps() {
            ArrayList<PInfo> list = new ArrayList<>();

            IsEnabledChecker checker = new IsEnabledChecker(getContext());

            for (int i = 0; i < allApps.size(); i++) {
                if (checker.isSystemApp(allApps.get(i).getPname())) {
                    list.add(allApps.get(i));
                }
            }

            return list;
        }

        /**
         * Keeps apps whose stored flag is on, or, when no flag is stored, whose default from
         * SettingsData is on.
         */
        public List<PInfo> getCheckedApps() {
            ArrayList<PInfo> list = new ArrayList<>();

            IsEnabledChecker checker = new IsEnabledChecker(getContext());

            for (int i = 0; i < allApps.size(); i++) {
                if (checker.checkIfEnabled(allApps.get(i).getPname())) {
                    list.add(allApps.get(i));
                }
            }

            return list;
        }


        /**
         * Applies the same test as getCheckedApps: it keeps apps whose flag reads as enabled.
         */
        public List<PInfo> getRemoveCheckedApps() {
            ArrayList<PInfo> list = new ArrayList<>();

            IsEnabledChecker checker = new IsEnabledChecker(getContext());

            for (int i = 0; i < allApps.size(); i++) {
                if (checker.checkIfEnabled(allApps.get(i).getPname())) {
                    list.add(allApps.get(i));
                }
            }

            return list;
        }

        /**
         * First keeps names that contain the keyword as a substring. The looser per-character pass
         * runs only when that finds nothing; it ignores order. Example: "mpa" is not a substring
         * of "maps", but m, p and a all occur, so Maps is kept.
         */
        public List<PInfo> searchApps(String keyword){
            ArrayList<PInfo> list = new ArrayList<>();

            for (int i = 0; i < allApps.size(); i++) {
                if (allApps.get(i).getAppName().toLowerCase().contains(keyword)) {
                    list.add(allApps.get(i));
                }
            }

            if (list.size() > 0){
                return list;
            }

            // no direct match: keep apps whose name contains every single character of the keyword
            String[] letters = keyword.split("(?!^)");

            for (int i = 0; i < allApps.size(); i++) {

                // Reads the appname field directly and lowercases it, as the first pass does.
                String appName = allApps.get(i).appname.toLowerCase();
                int count = 0;

                for (String l : letters){
                    if (appName.contains(l)){
                        count += 1;
                    }
                }

                if (count == letters.length){
                    list.add(allApps.get(i));
                }

            }
            return list;
        }

        /**
         * Runs on the main thread from onPostExecute. It refreshes the select-all state, then
         * builds a new adapter for pInfos and registers the fragment's listener on it before
         * attaching it.
         */
        public void refreshRecyclerView(List<PInfo> pInfos) {
            updateCheckBox();
            recyclerView.setAdapter(null);
            adapter = new AppsListAdapter(pInfos, getContext());
            updateParentAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);

        }

    }

}

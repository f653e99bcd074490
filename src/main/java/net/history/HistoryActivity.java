/*
 * Loads the texts kept under sp_list_0 up to the stored count in the "sp_app" preferences and
 * shows them in a plain list. A tap moves that text to the end of the list, writes the list back
 * in its new order and closes the screen.
 */
package net.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tech.ads.BaseActivity;

/**
 * Lists the texts that EditorActivity stores. Picking one makes it the newest entry, which the
 * editor puts into its input on resume.
 */
public class HistoryActivity extends BaseActivity{

    List<String> history = new ArrayList<>();

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("sp_app", Context.MODE_PRIVATE);
        int his_num = prefs.getInt("sp_list_num", 0);
        for(int i=0; i<his_num; i++){
            // A key missing below the count adds null. With no count stored, the loop runs zero
            // times and the list is empty.
            history.add(prefs.getString("sp_list_"+i, null));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns the entry, which add then appends: picking 0 in [old, middle,
                // newest] gives [middle, newest, old].
                history.add(history.remove(position));
                SharedPreferences.Editor edit = prefs.edit();
                // The size is unchanged, so rewriting the keys keeps sp_list_num valid.
                for(int i=0; i<history.size(); i++){
                    edit.putString("sp_list_"+i, history.get(i));
                }
                edit.commit();
                finish();
            }
        });
        setContentView(listView);
    }
}

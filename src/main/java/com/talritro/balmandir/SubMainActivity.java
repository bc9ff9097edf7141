/*
 * Shows a grid of topic tiles for one category and opens the matching screen when a tile is
 * tapped. For categories 0 and 1, items are read from the data.json asset into one list per tile,
 * and each item's image and sound are looked up by resource name. Other categories show two
 * activity tiles and load no data. The category comes from the pos extra. A tapped tile's list,
 * its index and the category are passed to ShowImagesActivity.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talritro.adapter.TileAdapter;
import com.talritro.model.GalleryItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubMainActivity extends AppCompatActivity {

    int category;
    TileAdapter adapter;

    /**
     * titles and imagePrefixes line up by tile index, and dataLists is filled in the same order.
     */
    String[] titles, imagePrefixes;
    Activity activity;

    RecyclerView recyclerView;
    ArrayList<ArrayList<GalleryItem>> dataLists;

    /**
     * Function to load various images for each category from json file.
     */

    public void loadItems() {

        // Only categories 0 and 1 have JSON data; for any other category dataLists stays empty.
        if (category < 2) {
            try {
                // Prefix i names both the JSON array for tile i and the start of its resource
                // names. In category 1 the first character of a prefix is stripped when building
                // image names.
                imagePrefixes = (category == 0) ? new String[]{"k", "a", "c", "col", "aa", "veh", "wan", "dan", "bird", "fl", "fr", "veg"}
                        : new String[]{"eab", "vab", "ec", "ecol", "eaa", "eveh", "ewan", "edan", "ebird", "efl", "efr", "eveg"};

                JSONObject jsonObj = new JSONObject(loadJsonData());
                // The category number, as a string key such as "0", selects this category's block
                // under data.
                JSONObject dataObj = jsonObj.getJSONObject("data").optJSONObject("" + category);

                // Tiles are walked by index into the prefix array, so the block must not have more
                // keys than the 12 prefixes.
                for (int i = 0; i < dataObj.length(); i++) {
                    JSONArray tempArray = dataObj.optJSONArray(imagePrefixes[i]);
                    ArrayList<GalleryItem> tempList = new ArrayList<GalleryItem>();

                    for (int j = 0; j < tempArray.length(); j++) {
                        JSONObject itemObj = tempArray.optJSONObject(j);
                        GalleryItem item = new GalleryItem();
                        // In category 0 the image name is the prefix plus the 1-based position, so
                        // the third item of "a" resolves drawable a3. Category 1 drops the
                        // prefix's first character, so the second item of "ec" resolves c2. The
                        // exception is "vab", which takes its number from the item's pos field.
                        // getIdentifier returns 0 when no resource matches.
                        int resId = (category == 0) ? getResources().getIdentifier(imagePrefixes[i] + (j + 1), "drawable", getPackageName())
                                : imagePrefixes[i].equals("vab") ? getResources().getIdentifier(imagePrefixes[i].substring(1) + itemObj.optString("pos"), "drawable", getPackageName())
                                : getResources().getIdentifier(imagePrefixes[i].substring(1) + (j + 1), "drawable", getPackageName());
                        // In category 1, sound names keep the full prefix, so the same "ec" item
                        // resolves raw ec2. "vab" instead uses the stripped name plus pos, as its
                        // image does.
                        int soundId = (category == 0) ? getResources().getIdentifier(imagePrefixes[i] + (j + 1), "raw", getPackageName())
                                : imagePrefixes[i].equals("vab") ? getResources().getIdentifier(imagePrefixes[i].substring(1) + itemObj.optString("pos"), "raw", getPackageName())
                                : getResources().getIdentifier(imagePrefixes[i] + (j + 1), "raw", getPackageName());

                        item.setImageResId(resId);
                        item.setSoundResId(soundId);
                        // fS fills the description and sS the label. optString returns an empty
                        // string when a key is absent, and an empty label hides the short caption
                        // in ShowImagesActivity.
                        item.setDescription(itemObj.optString("fS"));
                        item.setLabel(itemObj.optString("sS"));

                        tempList.add(item);

                    }
                    dataLists.add(tempList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole data.json asset into a UTF-8 string through one buffer, and returns null if
     * the asset cannot be opened or read.
     */
    public String loadJsonData() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_main);
        activity = this;

        category = getIntent().hasExtra("pos") ? getIntent().getIntExtra("pos", 0) : 0;
        dataLists = new ArrayList<ArrayList<GalleryItem>>();

        // Category 0 titles are in Gujarati and category 1 titles in English; any other category
        // gets the two drawing tiles.
        titles = (category == 0) ? new String[]{"કક્કો", "સ્વર", "એકડા", "રંગ", "આકાર", "વાહનો",
                "જંગલી પ્રાણીઓ", "પાલતુ પ્રાણીઓ", "પક્ષીઓ", "ફૂલ", "ફળ", "શાકભાજી"}
                : (category == 1) ? new String[]{"ABCD", "Vowels", "Numbers", "Colors", "Shapes", "Vehicles", "Wild Animals",
                "Domestic Animals", "Birds", "Flowers", "Fruits", "Vegetables"}
                : new String[]{"Drawing", "Fill Colors"};

        recyclerView = findViewById(R.id.main_act_recycleview);
        // Two columns for the two drawing tiles, three for the twelve topic tiles.
        recyclerView.setLayoutManager((category > 1) ? new GridLayoutManager(activity, 2) : new GridLayoutManager(activity, 3));
        adapter = new TileAdapter(getApplicationContext(), titles, category);
        adapter.setOnTileClickListener(new TileAdapter.OnTileClickListener() {
            @Override
            public void onTileClick(int position) {

                if (category > 1) {
                    // Tile 0 opens drawing, and any other tile opens the fill-colour list.
                    Intent i = (position == 0) ? new Intent(activity, DrawingActivity.class) : new Intent(activity, FillColListActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } else {
                    Intent intent = new Intent(activity, ShowImagesActivity.class);
                    // The tile's list goes as a Serializable extra. pos carries the tile index and
                    // old_pos the category, the names ShowImagesActivity reads.
                    intent.putExtra("data", dataLists.get(position));
                    intent.putExtra("pos", position);
                    intent.putExtra("old_pos", category);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);

        // The items are loaded after the adapter is set. The adapter is built from titles only,
        // and dataLists is first read when a tile is clicked.
        loadItems();

    }

}

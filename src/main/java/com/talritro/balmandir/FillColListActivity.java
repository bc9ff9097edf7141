/*
 * Shows the colouring pictures in a two-column grid and, on a tap, opens FillColourActivity with
 * the tapped position as the "pos" extra, sliding it in from the right. The ad-free setting is
 * read once in onCreate into a final local, so a change made while this screen lives takes effect
 * only when it is created again. That one flag is handed to the adapter and also decides whether a
 * tap past the fifth picture is refused with a toast.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talritro.adapter.ImageGridAdapter;
import com.talritro.utils.AppSettings;

/**
 * Grid of the pictures to colour. A picture opens FillColourActivity on it; pictures past the
 * fifth are covered and stay shut while the app is not ad-free.
 */
public class FillColListActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    ImageGridAdapter adapter;
    AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_col_list);
        activity = this;
        settings = new AppSettings(activity);
        // True only once ad_free has been written as true; AppSettings returns false when the key
        // is absent, so on a new install positions 5 and up are refused.
        final boolean locked = settings.isAdFree();

        recyclerView = findViewById(R.id.rec_fill_col_list);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The position sent as "pos" indexes FillColourActivity.themeDrawables, the same list.
        adapter = new ImageGridAdapter(activity, locked, FillColourActivity.themeDrawables);
        adapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Positions 0 to 4 always open; for example position 5 with ad-free false stops
                // here with the toast and starts nothing.
                if (position > 4 && !locked) {
                    Toast.makeText(activity, "Locked", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, FillColourActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The reverse of the slide used when a picture is opened, so leaving looks like going
        // back.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}

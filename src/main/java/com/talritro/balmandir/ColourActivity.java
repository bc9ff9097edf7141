/*
 * Menu screen with two buttons: one opens the fill-colour list and the other opens the drawing
 * screen, each with a slide transition.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class ColourActivity extends AppCompatActivity implements View.OnClickListener {

    TextView fillButton, drawButton;
    Activity activity;

    @Override
    public void onClick(View view) {
        Intent i;

       // The default case returns early, so i is assigned on every path that reaches
       // startActivity. Any other id opens nothing.
       switch (view.getId()){
           case R.id.tv_fillCol:
               i = new Intent(activity,FillColListActivity.class);
               break;
           case R.id.tv_draw:
               i = new Intent(activity,DrawingActivity.class);
               break;

           default:return;
       }
        startActivity(i);
        // Called right after startActivity, so the new screen enters with the right-in slide while
        // this one leaves with the left-out slide.
        overridePendingTransition(R.anim.right_in,R.anim.left_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour);

        activity = this;

        fillButton = findViewById(R.id.tv_fillCol);
        drawButton = findViewById(R.id.tv_draw);

        fillButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);


    }
}

/*
 * Decodes the image file named by the "FinalURI" extra and shows it in the result layout's image
 * view.
 */
package com.renrenix.photo.Ontario;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.renrenix.photo.R;

/**
 * Result screen: shows the saved picture whose path comes in the "FinalURI" extra.
 */
public class Montreal extends AppCompatActivity {

    ImageView imgFinalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen);

        imgFinalImage = (ImageView) findViewById(R.id.imgFinalImage);
        // decodeFile gives null when the file cannot be read or decoded, which leaves the view
        // blank.
        imgFinalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FinalURI")));
    }
}

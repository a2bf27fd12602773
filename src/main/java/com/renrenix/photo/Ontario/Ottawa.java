/*
 * Lists the files in DTPhotoFrame/Gallery under external storage, newest first by modification
 * time, in a three-column grid. Tapping a cell opens Montreal with that file's absolute path as
 * "FinalURI". onCreate fills and sorts arrayList and reads the display width before it attaches
 * the adapter. The inner adapter reads that same list and width, so both must be set first.
 */
package com.renrenix.photo.Ontario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrenix.photo.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My work: the pictures saved under DTPhotoFrame/Gallery, newest first; a tap opens the result
 * screen for that file.
 */
public class Ottawa extends AppCompatActivity {

    RecyclerView myWorkRecyclerView;
    ArrayList<File> arrayList;
    int displayWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work);
        // Read once here; onBindViewHolder divides it by three for each square thumbnail, so a
        // 1080-pixel-wide display gives 360 by 360 cells.
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        arrayList = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory().toString() + "/DTPhotoFrame/" + "Gallery" + "/").listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, so the grid
        // stays empty instead of failing.
        if (files != null) {
            arrayList.addAll(Arrays.asList(files));
        }
        Collections.sort(arrayList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are swapped so larger timestamps come first; Long.compare avoids
                // the overflow that subtracting two longs into an int could give.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });

        myWorkRecyclerView = (RecyclerView) findViewById(R.id.myWorkRecyclerView);
        myWorkRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myWorkRecyclerView.setAdapter(new MyWorkAdapter());
    }

    public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.MyviewHolder> {

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyviewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imgMyWork);
            }
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_work_row, parent, false);
            return new MyviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyviewHolder holder, final int position) {
            try {
                // centerCrop after resize fills the square and trims the longer side rather than
                // stretching the picture.
                Picasso.with(Ottawa.this).load(arrayList.get(position)).resize(displayWidth / 3, displayWidth / 3).centerCrop().into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Ottawa.this, Montreal.class);
                        // position is the index captured when this cell was bound, and it is
                        // looked up again in arrayList at tap time.
                        intent.putExtra("FinalURI", arrayList.get(position).getAbsolutePath());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
}

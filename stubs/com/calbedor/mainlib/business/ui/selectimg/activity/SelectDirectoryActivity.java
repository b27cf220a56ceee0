// Stand-in for the host framework's image picker: lists the images under Pictures and DCIM, a tap returns one.
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 结果（请求码 2001）：extra "topic_selected_image_list" 为选中的 SelectImageEntity 列表。
 */
public class SelectDirectoryActivity extends Activity {
    public static final int REQUEST_CODE = 2001;

    public static void invoke(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectDirectoryActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> paths = new ArrayList<String>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<SelectImageEntity> selected = new ArrayList<SelectImageEntity>();
            selected.add(new SelectImageEntity(paths.get(position)));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("topic_selected_image_list", selected));
            finish();
        });
        setContentView(listView);
    }

    private static void collectImages(File dir, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collectImages(f, out);
            } else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                out.add(f.getAbsolutePath());
            }
        }
    }
}

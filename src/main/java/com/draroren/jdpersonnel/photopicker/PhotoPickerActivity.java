/*
 * Lets the user pick images from the device's external image store, optionally with a camera cell
 * first, and returns their file paths to the caller. onCreate reads the options, loads every image
 * path into mImages once, and binds a grid whose positions shift by one when the camera cell is
 * shown. In single mode a tap returns at once; in multi mode taps toggle entries in mSelected up
 * to max_num, and the confirm button returns them. A camera shot is saved as a JPEG in app storage
 * and returned with the current selection.
 */
package com.draroren.jdpersonnel.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 从手机相册选图。
 * 传入：is_show_camera（第一格为拍照）、select_mode（0 单选，点一张即返回；1 多选，点“完成”返回）、
 * max_num（多选时最多几张）。返回：RESULT_OK 及 picker_result（所选图片路径的 ArrayList&lt;String&gt;）。
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int MODE_SINGLE = 0;
    /**
     * This request code lets onActivityResult tell the camera result apart from any other result.
     */
    private static final int REQUEST_CAMERA = 100;

    private boolean mShowCamera;
    private int mSelectMode;
    private int mMaxNum;
    /**
     * mImages is filled once in onCreate and never reloaded, so photos added while the screen is
     * open do not appear.
     */
    private final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Paths are kept in tap order, and duplicates cannot occur because tapping a selected path
     * removes it.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private Button mConfirm;
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_layout);
        Intent intent = getIntent();
        mShowCamera = intent.getBooleanExtra("is_show_camera", false);
        mSelectMode = intent.getIntExtra("select_mode", MODE_SINGLE);
        // With no max_num extra the limit is 1, so multi mode without it allows only one image.
        mMaxNum = intent.getIntExtra("max_num", 1);

        findViewById(R.id.photo_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with no data, even if some images were selected.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mConfirm = (Button) findViewById(R.id.photo_picker_confirm);
        mConfirm.setVisibility(mSelectMode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(mSelected);
            }
        });

        // Images must be loaded before the adapter is attached because getCount reads mImages.
        // updateConfirm then sets the initial label and the disabled state.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.photo_picker_grid);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        updateConfirm();
    }

    /**
     * 相册中的全部图片，新的在前
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mImages empty, so the grid shows only the camera cell, if enabled.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mImages.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mShowCamera && position == 0) {
            openCamera();
            return;
        }
        // Grid positions run one ahead of image indexes when the camera cell is shown; for
        // example, position 3 maps to mImages index 2.
        String path = mImages.get(mShowCamera ? position - 1 : position);
        if (mSelectMode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<String>();
            result.add(path);
            finishWithResult(result);
            return;
        }
        // Tapping a selected image always removes it, and only new additions are refused at the
        // limit. For example, with max_num 3 and three images selected, a fourth new tap shows the
        // toast, but tapping one of the three drops the count to 2.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxNum) {
            Toast.makeText(this, getString(R.string.photo_picker_max, mMaxNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void openCamera() {
        // In multi mode a full selection blocks the camera, because the shot is added on top of
        // the selection and would exceed max_num.
        if (mSelectMode != MODE_SINGLE && mSelected.size() >= mMaxNum) {
            Toast.makeText(this, getString(R.string.photo_picker_max, mMaxNum), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * 拍照返回的图片存成文件，连同已选的图片一起返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with extras is handled. A cancelled shot leaves the
        // picker open with its selection intact.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the "data"
        // extra, so the saved file is that size.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return;
        }
        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // If writing fails, the error is logged and the picker stays open without returning a
            // result.
            Log.e(e.getMessage());
            return;
        }
        // In single mode mSelected is empty, so the result holds only the new photo; in multi mode
        // the photo is added after the current selection.
        ArrayList<String> result = new ArrayList<String>(mSelected);
        result.add(file.getAbsolutePath());
        finishWithResult(result);
    }

    private void updateConfirm() {
        // The label receives the selected count and the limit as format arguments, for example 2
        // and 9. With nothing selected the button is disabled.
        mConfirm.setText(getString(R.string.photo_picker_confirm, mSelected.size(), mMaxNum));
        mConfirm.setEnabled(mSelected.size() > 0);
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        // Every exit with RESULT_OK passes through here, so picker_result is the single key
        // callers read.
        data.putStringArrayListExtra("picker_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell returns null, and getView uses that null to choose the camera
            // layout.
            return mShowCamera ? (position == 0 ? null : mImages.get(position - 1)) : mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below reset the visibility of the text and the
            // mark instead of relying on the inflated defaults.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.photo_picker_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.photo_picker_item_image);
            TextView text = (TextView) convertView.findViewById(R.id.photo_picker_item_text);
            TextView mark = (TextView) convertView.findViewById(R.id.photo_picker_item_mark);
            String path = (String) getItem(position);
            // A recycled image view has its Glide request cleared here, so a pending photo load
            // cannot draw into the camera cell.
            if (path == null) {
                // 拍照格
                Glide.clear(image);
                text.setVisibility(View.VISIBLE);
                mark.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.GONE);
                // The mark follows mSelected, so it updates on each notifyDataSetChanged after a
                // tap.
                mark.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
                GlideUtils.loadImage(PhotoPickerActivity.this, path, image);
            }
            return convertView;
        }
    }
}

// Stand-in for the plate-recognition camera (com.kernal.plateid.activity.PlateidCameraActivity):
// no camera or recognition engine here; a plain screen where the plate is typed. 确定 writes a
// placeholder JPEG under PlateNumber/ (callers class such a path as the plate photo) and returns
// RecogResult (plate at [0], confidence "100" at [4] as the plate was typed), savePicturePath
// and the scanActivityType it was started with. Back returns
// scanActivityType "1" (go home).
package com.kernal.plateid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlateidCameraActivity extends AppCompatActivity {

    private EditText plateEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        plateEdit = new EditText(this);
        plateEdit.setHint("请输入车牌号码");
        plateEdit.setSingleLine(true);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        layout.addView(plateEdit);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void onConfirm() {
        String plate = plateEdit.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(plate)) {
            Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(getFilesDir(), "PlateNumber");
        File picture = new File(dir, "plate_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x1E, 0x5A, 0xC8));
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(picture);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            bitmap.recycle();
        }
        Intent data = new Intent();
        data.putExtra("RecogResult", new String[]{plate, "", "", "", "100"});
        data.putExtra("savePicturePath", picture.getAbsolutePath());
        data.putExtra("scanActivityType", getIntent().getStringExtra("scanActivityType"));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("scanActivityType", "1");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}

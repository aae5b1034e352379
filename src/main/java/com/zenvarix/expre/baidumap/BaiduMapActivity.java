/*
 * Lets the user confirm a place for a form and returns it as the activity result. processLogic
 * starts locate(), which checks the fine-location permission, keeps the newest last-known fix from
 * GPS and network, shows it, and registers this activity for updates on each enabled provider. The
 * first update replaces the held fix and removes the listener. sure() reads whatever the location
 * field holds at that moment. The permission callback reruns locate() once access is granted, and
 * onDestroy unregisters the listener.
 */
package com.zenvarix.expre.baidumap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.expre.R;
import com.zenvarix.expre.base.BaseActivity;

/**
 * 选择位置（发布托运、竞价托运、报价里的定位按钮）：用设备当前位置作坐标，地点名称和详细地址由用户确认或填写，
 * 确定后返回 double "latitude"、"longitude"，String "name"（没填名称为"[位置]"）、"address"，
 * 结果码是调用方传入的 extra "tag"（没有tag为RESULT_OK）。extra "initcity" 是所选城市，预填在地址前面。
 * 设备部分：位置取自系统 LocationManager（上次已知位置，并请求一次更新；Robolectric 下由它的 shadow 提供）。
 * 没有可用的地图SDK，所以不画地图，只显示坐标。
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener, LocationListener {

    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    private static final int PERMISSION_LOCATION = 201;

    private TextView tv_location;
    private EditText edt_name, edt_address;
    private LocationManager locationManager;
    /**
     * Best fix so far. It stays null until a last-known fix or an update arrives, and if it is
     * still null sure() sends 0 for both coordinates.
     */
    private Location location;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_baidu_map);
    }

    @Override
    protected void setMainUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择位置");
        tv_location = (TextView) findViewById(R.id.tv_location);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        String city = getIntent().getStringExtra("initcity");
        // A city that reads as the literal text "null" is not prefilled.
        if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
            edt_address.setText(city);
            // Puts the cursor after the city so the user types the rest of the address after it.
            edt_address.setSelection(edt_address.getText().length());
        }
        // locate() checks this for null before using it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_relocate).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        locate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_relocate:
                locate();
                break;
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void locate() {
        // Without the permission, this only asks for it and returns. onRequestPermissionsResult
        // calls locate() again when the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_LOCATION);
            return;
        }
        if (locationManager == null) {
            tv_location.setText("无法获取当前位置");
            return;
        }
        tv_location.setText("正在定位…");
        try {
            // Keeps the newest fix by timestamp, also measured against any fix already held, so
            // relocating never steps back to an older one. For example, a GPS fix at time 100 and
            // a network fix at time 200 leave the network fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            // The cached fix is shown at once, before any live update arrives.
            if (location != null) {
                showLocation();
            }
            boolean requested = false;
            // Both providers register this same listener with a 1000 ms minimum interval and 0 m
            // distance. The first callback's removeUpdates(this) drops every registration.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, this);
                    requested = true;
                }
            }
            // The warning appears only when no provider is on and there is no cached fix; a fix
            // already shown stays on screen.
            if (!requested && location == null) {
                tv_location.setText("定位服务未开启，请打开定位");
            }
        } catch (SecurityException e) {
            // The location calls throw SecurityException when permission is missing at call time.
            tv_location.setText("无法获取当前位置");
        }
    }

    private void showLocation() {
        // Six decimals, so latitude 31.2304 prints as 31.230400.
        tv_location.setText("当前位置：" + String.format("%.6f, %.6f", location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_LOCATION) {
            // An empty grantResults array, which Android sends when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                tv_location.setText("未获得定位权限，请手动填写地址");
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any update replaces the held fix without the timestamp check that locate() applies.
        this.location = location;
        showLocation();
        // 得到一次位置即可
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void sure() {
        // Only the address is required; an empty name is sent as "[位置]".
        String address = edt_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        String name = edt_name.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("latitude", location == null ? 0 : location.getLatitude());
        data.putExtra("longitude", location == null ? 0 : location.getLongitude());
        data.putExtra("name", TextUtils.isEmpty(name) ? "[位置]" : name);
        data.putExtra("address", address);
        // A caller that opens this screen from several buttons can pass different tags and tell
        // the results apart by result code.
        setResult(getIntent().getIntExtra("tag", RESULT_OK), data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            try {
                // Stops updates when no callback ever arrived. removeUpdates can throw
                // SecurityException without permission, so it is caught here.
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}

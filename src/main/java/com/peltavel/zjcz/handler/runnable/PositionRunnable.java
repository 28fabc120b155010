package com.peltavel.zjcz.handler.runnable;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.PptBean;
import com.peltavel.zjcz.bean.WeatherBean;
import com.selnelia.cms.Constant;
import com.selnelia.cms.Content;
import com.selnelia.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts the slideshow items (List<PptBean>, arg1 Constant.RECOMMEND_MEG), then the weather now
 * at the device's last known position, or at its IP's place (WeatherBean, arg1
 * Constant.GET_WEATHER; nothing when the service answers no weather).
 */
public class PositionRunnable implements Runnable {
	private static final String WEATHER_KEY = "YOUR_HEWEATHER_KEY";
	private Handler handler;
	private Context context;

	public PositionRunnable(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		Map<String, String> pram = new HashMap<String, String>();
		pram.put("posid", Constant.POSITION_PPT);
		pram.put("count", "4");
		List<PptBean> ppts = BeantUtils.genPptBean(Content.list_position(pram));
		Message msg = handler.obtainMessage();
		msg.arg1 = Constant.RECOMMEND_MEG;
		msg.obj = ppts;
		handler.sendMessage(msg);

		String url = Constant.URL_GET_WEATHER + "?city=" + getCity() + "&key=" + WEATHER_KEY;
		WeatherBean weather = BeantUtils.genweather(HttpUtils.get(url));
		if (weather != null) {
			msg = handler.obtainMessage();
			msg.arg1 = Constant.GET_WEATHER;
			msg.obj = weather;
			handler.sendMessage(msg);
		}
	}

	/**
	 * "lon,lat" of the last known position when a location permission is granted, else "auto_ip".
	 */
	private String getCity() {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					return location.getLongitude() + "," + location.getLatitude();
				}
			}
		}
		return "auto_ip";
	}
}

/*
 * Shows a seven-day sign-in dialog. It looks up seven value labels and seven icons into the
 * instance arrays, writes each day's coin reward from info as "X" plus the number, marks the first
 * over icons as signed, and highlights the slot at index over as the current day with a new
 * background, white value text and blue day text. The arrays are refilled on each call, so they
 * point at the latest dialog's views.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.SignInInfo;

import java.util.List;

public class SignInDialog {

	/**
	 * Index i holds day i+1's view; both arrays are fixed at seven, one slot per day.
	 */
	TextView[] value = new TextView[7];
	ImageView[] img = new ImageView[7];

	public Dialog showDialog(final Context context, int over,
			List<SignInInfo> info) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_sign_in);
		dialog.show();
		value[0] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue1);
		value[1] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue2);
		value[2] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue3);
		value[3] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue4);
		value[4] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue5);
		value[5] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue6);
		value[6] = (TextView) dialog.findViewById(R.id.dsi_txt_vlaue7);
		
		img[0] = (ImageView) dialog.findViewById(R.id.dsi_img_value1);
		img[1] = (ImageView) dialog.findViewById(R.id.dsi_img_value2);
		img[2] = (ImageView) dialog.findViewById(R.id.dsi_img_value3);
		img[3] = (ImageView) dialog.findViewById(R.id.dsi_img_value4);
		img[4] = (ImageView) dialog.findViewById(R.id.dsi_img_value5);
		img[5] = (ImageView) dialog.findViewById(R.id.dsi_img_value6);
		img[6] = (ImageView) dialog.findViewById(R.id.dsi_img_value7);
		
		// info must hold at most seven entries, or value[7] throws ArrayIndexOutOfBoundsException;
		// with fewer, later labels keep their layout text. For example three entries with coins 5,
		// 10 and 15 set days 1 to 3 to X5, X10 and X15.
		int size = info.size();
		int i = 0;
		while (i < size) {
			value[i].setText("X" + info.get(i).registrationCoin);
			i++;
		}
		// over counts the days already signed, from 0 to 7: over 2 marks the icons for days 1 and
		// 2, and any value above 7 makes this loop throw.
		for (i = 0; i < over; i++) {
			img[i].setBackgroundResource(R.drawable.ic_sign_in_over);
		}
		// The case number is the zero-based index of the next day, so over 2 highlights day 3;
		// over 7 or a negative over matches no case, and no slot is highlighted.
		switch (over) {
		case 0:
			dialog.findViewById(R.id.dsi_rly_value1).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue1))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day1))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 1:
			dialog.findViewById(R.id.dsi_rly_value2).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue2))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day2))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 2:
			dialog.findViewById(R.id.dsi_rly_value3).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue3))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day3))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 3:
			dialog.findViewById(R.id.dsi_rly_value4).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue4))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day4))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 4:
			dialog.findViewById(R.id.dsi_rly_value5).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue5))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day5))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 5:
			dialog.findViewById(R.id.dsi_rly_value6).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue6))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day6))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		case 6:
			dialog.findViewById(R.id.dsi_rly_value7).setBackgroundResource(
					R.drawable.ic_sign_in_yes);
			((TextView) dialog.findViewById(R.id.dsi_txt_vlaue7))
					.setTextColor(Color.WHITE);
			((TextView) dialog.findViewById(R.id.dsi_txt_day7))
					.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
			break;
		}

		return dialog;
	}

}

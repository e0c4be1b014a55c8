/*
 * Builds the main screen inside a left sliding menu, placing HomeFragment and HomeLeftFragment in
 * its content and menu frames, and both get the same SlidingMenu. A static isMerchandise flag
 * mirrors the launching intent's "merchandis" extra and is refreshed in onNewIntent. TimerService
 * starts while the menu is built and stops in onDestroy.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.weltedex.htw.R;
import com.weltedex.htw.fragment.HomeFragment;
import com.weltedex.htw.fragment.HomeLeftFragment;
import com.weltedex.htw.timer.TimerService;

public class HomeActivity extends FragmentActivity {
    private SlidingMenu menu;
    public static boolean isMerchandise = false;
    long lngExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

        initSlideMenu();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since initDate reads getIntent.
        setIntent(intent);
        initDate();
    }

    private void initDate() {
        isMerchandise = getIntent().getBooleanExtra("merchandis", false);
    }

    void initSlideMenu() {
        initDate();

        menu = new SlidingMenu(this);
		// Swipes on the content never open the menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		menu.setFadeDegree(0.35f);
        // Half the screen width, e.g. a 1080 px wide screen gives 540 px.
        menu.setBehindOffset(dm.widthPixels * 50 / 100);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMode(SlidingMenu.LEFT);
		//设置要使用的视图布局
		menu.setContent(R.layout.slidingmenu_content);
		menu.setMenu(R.layout.slidingmenu_menu);

		getSupportFragmentManager().beginTransaction().replace(R.id.smc_fly, HomeFragment.newInstance(menu)).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.smm_fly, HomeLeftFragment.newInstance(menu)).commit();
        startService(new Intent(this, TimerService.class));
    }

	@Override
	public void onBackPressed() {
		// lngExitTime starts at 0, so the first press always shows the toast; a press at 10000 ms
		// stores 10000, another at 11500 ms finishes, while one at 12500 ms shows the toast again
		// and stores 12500.
		if ((System.currentTimeMillis() - lngExitTime) > 2000) {
			Toast.makeText(this, R.string.exit_again_pressed, Toast.LENGTH_SHORT).show();
			lngExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this,TimerService.class));
    }
}

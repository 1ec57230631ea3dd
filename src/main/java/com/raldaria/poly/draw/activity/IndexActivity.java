package com.raldaria.poly.draw.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.base.BaseActivity;
import com.raldaria.poly.draw.base.FragmentListAdapter;
import com.raldaria.poly.draw.dialog.RateDialog;
import com.raldaria.poly.draw.dialog.SubOkDialog;
import com.raldaria.poly.draw.game.ui.activity.CourseActivity;
import com.raldaria.poly.draw.ui.BaseViewPager;
import com.raldaria.poly.draw.utils.AdManager;
import com.raldaria.poly.draw.utils.BillingManager;
import com.raldaria.poly.draw.utils.GameConfigManager;
import com.raldaria.poly.draw.utils.GameConfigUtil;
import com.cyvanix.framework.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {
	@BindView(R.id.iv_home)
	ImageView iv_home;
	@BindView(R.id.iv_work)
	ImageView ivWork;
	@BindView(R.id.drawerLayout)
	DrawerLayout drawerLayout;
	@BindView(R.id.iv_menu)
	View iv_menu;
	@BindView(R.id.iv_logo)
	ImageView iv_logo;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.rlSubscribe)
	View rlSubscribe;
	@BindView(R.id.rlTitle)
	View rlTitle;
	@BindView(R.id.viewPager)
	BaseViewPager viewPager;

	private FragmentListAdapter pagerAdapter;
	private BillingManager billingManager;
	private BroadcastReceiver receiver;

	private List<Fragment> fragments = new ArrayList<>();
	private IndexHomeNewFragment homeFragment = new IndexHomeNewFragment();
	private IndexFragment workFragment = new IndexFragment();
	int currentPage = 0;

	@Override
	protected void initData(Bundle bundle) {
		super.initData(bundle);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.index_activity_layout);
		ButterKnife.bind(this);

		// Runs right after binding so ads resume together with this screen.
		AdManager.resume(this);

		pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updatePageUi(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setLogo();
		// The first-start flag is cleared on the first launch, so later launches see false.
		if ((boolean) GameConfigUtil.IS_FIRST_START.value()) {
			GameConfigUtil.IS_FIRST_START.value(false);
		}

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The home page is only reloaded while this activity is alive
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// The home fragment reloads only when the activity is not finishing; from API 17
					// on it must also not be destroyed.
					if (!activity.isDestroyed() && !activity.isFinishing()) {
						IndexHomeNewFragment.pendingReload = true;
						homeFragment.applyPendingUpdates();
					}
				} else {
					if (!activity.isFinishing()) {
						IndexHomeNewFragment.pendingReload = true;
						homeFragment.applyPendingUpdates();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("INDEX_UPDATE_ACTION");
		registerReceiver(receiver, filter);
		// Started here and disposed in onDestroy, so the two calls stay paired with this
		// activity's lifetime.
		GameConfigManager.start(null);
	}

	/**
	 * Fragments are added after initView has set the adapter; notifyDataSetChanged makes the pager
	 * show them. Page 0 is home and page 1 is work.
	 */
	@Override
	protected void bindListeners() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "home");
		homeFragment.setArguments(bundle);

		bundle = new Bundle();
		bundle.putString("type", "work");
		workFragment.setArguments(bundle);

		fragments.add(homeFragment);
		fragments.add(workFragment);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Billing connects on each start, so the subscription state is rechecked whenever the
		// screen returns.
		setupBilling();
	}

	private void setupBilling() {
		billingManager = BillingManager.getInstance()
				.setConnectionCallback(new SubscriptionListener())
				.connect();
	}

	@OnClick(R.id.iv_home)
	void onHomeClick() {
		viewPager.setCurrentItem(0);
	}

	@OnClick(R.id.iv_work)
	void onWorkClick() {
		viewPager.setCurrentItem(1);
	}

	@OnClick(R.id.iv_menu)
	void onMenuClick() {
		drawerLayout.openDrawer(Gravity.START);
	}

	@OnClick({ R.id.rlAbout, R.id.rlSubscribe, R.id.rlClause, R.id.rlTerms, R.id.rlMyWorks, R.id.rlRate, R.id.rlCourse })
	void onMenuItemClick(View v) {
		// Fast repeat taps are ignored, so one tap opens one screen.
		if (!AppHelper.isFastClick()) {
			switch (v.getId()) {
			case R.id.rlAbout:
				startActivity(AboutActivity.class);
				break;
			case R.id.rlSubscribe:
				// Request code 2001 is matched in onActivityResult to show the subscription
				// success dialog.
				startActivityForResult(SubscribeActivity.class, 2001);
				break;
			case R.id.rlClause:
				startActivity(PrivacyPolicyActivity.class, new String[] { "url", "title" },
						"file:///android_asset/policy_html/privacypolicy.html",
						getStringById(R.string.index_menu_left_privacy));
				break;
			case R.id.rlTerms:
				startActivity(TermActivity.class);
				overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
				break;
			case R.id.rlMyWorks:
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
				viewPager.setCurrentItem(1);
				break;
			case R.id.rlCourse:
				drawerLayout.closeDrawers();
				// The 250 ms delay lets the drawer finish closing before the course screen opens.
				drawerLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(context, CourseActivity.class);
						startActivity(intent);
					}
				}, 250);

				break;
			case R.id.rlRate:
				// Opens the store app first; the web page is the fallback when no store app can
				// handle the link.
				try {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					Uri uri = Uri.parse(
							"http://play.google.com/store/apps/details?id=" + getPackageName());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
				break;
			}

		}
	}

	/**
	 * Page 0 shows the menu button and a link to work; any other page shows a link to home and
	 * leaves work edit mode.
	 */
	private void updatePageUi(int position) {
		currentPage = position;
		if (position == 0) {
			iv_menu.setVisibility(View.VISIBLE);
			iv_home.setVisibility(View.GONE);
			ivWork.setVisibility(View.VISIBLE);

			tv_title.setText(getStringById(R.string.index_title_home));
		} else {
			iv_menu.setVisibility(View.GONE);
			iv_home.setVisibility(View.VISIBLE);
			ivWork.setVisibility(View.GONE);
			workFragment.setEditMode(false);
			tv_title.setText(getStringById(R.string.index_title_work));
		}
	}

	private void setLogo() {
		iv_logo.setImageResource(R.drawable.menu_logo);
	}

	private class SubscriptionListener implements BillingManager.ConnectionCallback {
		@Override public void onDisconnected() {}

		@Override
        public void onConnectError(int resultCode) {
        }

		@Override
		public void onConnected() {
			// Only counts of zero or more change the flag; a negative count leaves the stored
			// subscription state as it was.
			int count = billingManager.getSubscriptionCount();
			if (count > 0) {
				// 判断是否已经订阅了
				GameConfigUtil.IS_SUBSCRIBE.value(true);
				updateSubscribeView();
			} else if (count == 0) {
				GameConfigUtil.IS_SUBSCRIBE.value(false);
				updateSubscribeView();
			}
			checkRemoveAdPurchase();
		}
	}

	private void checkRemoveAdPurchase() {
		// 判断是否已购买去除广告功能
		if (!(boolean) GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value()) {
			List<com.android.billingclient.api.Purchase> inAppPurchases = billingManager.getInAppPurchases();
			if (inAppPurchases != null) {
				for (com.android.billingclient.api.Purchase purchase : inAppPurchases) {
					String sku = purchase.getSku();
					if (billingManager.getInAppIndex(sku) == 2) {
						GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshes both pages each time the window regains focus, such as after returning from a
		// child screen or dialog.
		if (hasFocus) {
			homeFragment.applyPendingUpdates();
			workFragment.refresh();
			// A negative offset of the title height moves the work page's empty view up by that
			// much; a 120 px title gives -120.
			workFragment.setEmptyViewOffset(rlTitle.getHeight() * (-1));
		}
	}

	@Override public void onBackPressed() {
		// An open drawer takes the first back press, then the work page returns to the home page;
		// subscribers exit directly, while others go through the ad-aware exit path.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else if (currentPage == 1) {
			viewPager.setCurrentItem(0);
		} else if ((boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
			prepareExit();
			showToast(getString(R.string.app_click_exit_tip));
			super.onBackPressed();
		} else {
			AdManager.recordShowTime();
			handleExit(false);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		boolean isShowRate = GameConfigUtil.IS_SHOW_RATE.value();
		boolean isFirstFinished = GameConfigUtil.IS_FIRST_FINISH.value();
		// The rate dialog appears once, after the first finish; the flag is cleared before
		// showing, so it never repeats.
		if (isShowRate && isFirstFinished) {
			GameConfigUtil.IS_SHOW_RATE.value(false);
			new RateDialog(context) {
				@Override protected void onContinueClicked() {
					super.onContinueClicked();
					try {
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} catch (android.content.ActivityNotFoundException anfe) {
						Uri uri = Uri.parse(
								"http://play.google.com/store/apps/details?id=" + getPackageName());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}.show();
		}
		updateSubscribeView();
	}

	private void updateSubscribeView() {
		if ((boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
			rlSubscribe.setVisibility(View.GONE);
		} else {
			rlSubscribe.setVisibility(View.VISIBLE);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pages refresh before the success dialog so the content matches the new subscription
		// state.
		if (requestCode == 2001 && resultCode == RESULT_OK) {
			workFragment.notifyDataChanged();
			homeFragment.notifyAdapterChanged();
			SubOkDialog subOkDialog = new SubOkDialog(context);
			subOkDialog.show();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Undoes the register in initView; billing and config are released as the activity goes
		// away.
		unregisterReceiver(receiver);
		BillingManager.reset();
		BillingManager.disconnect();
		GameConfigManager.dispose();
	}
}

/*
 * Shows a login dialog with two pages, a login view and a user-registration view, held in a
 * CustomViewPager. Two title buttons switch the pages and swap their backgrounds and labels to
 * mark the active tab. onCreate loads shared preferences into static fields and registers a
 * WxLoginReceiver tied to the login page, which is unregistered when the window detaches. The
 * static helpers clear, sp_put and sp_get rely on state an earlier instance set: mActivity comes
 * from the constructor and pfUser from onCreate. Pressing back tells the game through Operate and
 * closes the dialog.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvotia.adapter.MyPagerAdapter;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.service.WxLoginReceiver;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.CustomViewPager;

import java.util.ArrayList;

public class MainPagerActivityDialog extends Dialog implements  View.OnClickListener {

	/**
	 * Static so the static helpers can reach it. Every constructor call overwrites it, so it holds
	 * the activity of the most recently created dialog.
	 */
	private static Activity mActivity;

	private CustomViewPager mViewPager;


	private View loginView, registerViewUser;
	private Button c1wanButton,registerButtonUser;
	
	private LinearLayout linear1 ;
	
	public static SharedPreferences pfUser, pfData;
	private ArrayList<View> fragmentList;

	private GameInforBiz biz;
	/**
	 * Read once in init to choose the button styling. It starts at 1, and onClick later sets it to
	 * 0 or 2.
	 */
	public int index = 1;
	
	private WxLoginReceiver wxLoginReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;
	
    WindowManager windowManager;
    Display display;
	
	public MainPagerActivityDialog(Activity context, int theme) {
		super(context, theme);
		mActivity = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(mActivity, "ledi_mainpager", "layout"));
    	setCanceledOnTouchOutside(false);
		windowManager = mActivity.getWindowManager();
		display = windowManager.getDefaultDisplay();
		// init must come after setContentView because it looks up views in this dialog's layout.
		init();
	}

	private void init() {	
		linear1 = (LinearLayout) findViewById(Util.getResID(mActivity, "ledi_linear1", "id"));

		
		mViewPager = (CustomViewPager) findViewById(Util.getResID(
				mActivity, "ledi_mainpager_viewPager", "id"));
		
		c1wanButton = (Button) findViewById(Util.getResID(
				mActivity, "ledi_c1_btn", "id"));
		c1wanButton.setOnClickListener(this);
		
		registerButtonUser = (Button) findViewById(Util.getResID(mActivity,
				"zhuce_btn_user", "id"));
		registerButtonUser.setOnClickListener(this);
		
		setUpView();
	
		// 把页面添加到List集合里面方便管理
		 LoginFragment loginFragment  = new LoginFragment(mActivity,MainPagerActivityDialog.this);
		  loginView = loginFragment.getView();
		registerViewUser = new RegisterUser(mActivity,MainPagerActivityDialog.this).getView();
		//注册广播
		wxLoginReceiver=new WxLoginReceiver(loginFragment);
		mLocalBroadcastManager=LocalBroadcastManager.getInstance(mActivity); 
		mLocalBroadcastManager.registerReceiver(wxLoginReceiver, WxLoginReceiver.getFilter());  
		
		
		fragmentList = new ArrayList<View>();
	
		 // The list order fixes the page positions: the login view is page 0 and the registration
		 // view is page 1.
		 fragmentList.add(loginView);	
		 fragmentList.add(registerViewUser);
		 
		// 将页面集合传递给适配器
		mViewPager.setAdapter(new MyPagerAdapter(fragmentList));

		// Because index starts at 1, a fresh dialog always takes the second branch.
		if(index == 0 ){
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg", "drawable"));
			registerButtonUser.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_down", "drawable"));
		}
		else if(index == 1){
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg4", "drawable"));
			c1wanButton.setText("手机登录/注册");
			c1wanButton.setTextSize(15);
			registerButtonUser.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_bg", "drawable"));
		}
		
	
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null checks cover a dialog that detaches before init has run.
		if (mLocalBroadcastManager != null && wxLoginReceiver != null) {
			this.mLocalBroadcastManager.unregisterReceiver(wxLoginReceiver);
		}
	}

	// 初始化配置信息
	public void setUpView() {
		pfUser = mActivity.getSharedPreferences("userInfor.xml",
				Context.MODE_PRIVATE);
		pfData = mActivity.getSharedPreferences("loadDate.xml",
				Context.MODE_PRIVATE);
		
		// Defaults to 0 when loadDate.xml has no isFirstIndex entry.
		Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
		biz = new GameInforBiz();
		Util.init(pfUser, mActivity);
		
	}

	// 清除已保存的配置信息
	public static void clear() {
		// Requires setUpView to have run on some instance first, because pfUser is assigned only
		// there. commit writes synchronously.
		SharedPreferences.Editor editor = pfUser.edit();
		editor.clear();// 清除信息文件里的所有信息
		editor.commit();
	}

	// 监听手机按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键：通知回到游戏并关闭对话框
			if(Operate.onBack2GameLinstener != null){
				
				Operate.onBack2GameLinstener.onBack2Game();
			}
			dismiss();
			break;
		}
		// Returns false even after dismissing, so the event is reported as not consumed.
		return false;
	}



	@Override
	public void onClick(View v) {
		
		// Resource ids are resolved by name on every click and compared with the id of the clicked
		// view.
		if (v.getId() ==  Util.getResID(mActivity, "zhuce_btn_user", "id")) {
			mViewPager.setCurrentItem(0);
			index = 0;
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg4", "drawable"));
			c1wanButton.setText("手机登录/注册");
			c1wanButton.setTextSize(15);
			c1wanButton.setHeight(45);
			registerButtonUser.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_bg", "drawable"));
			registerButtonUser.setText("");
		} else if (v.getId() == Util.getResID(mActivity, "ledi_c1_btn", "id")) {
			// Selects position 2, sets index to 2, and applies the reverse button styling.
			mViewPager.setCurrentItem(2);
			index = 2;
			c1wanButton.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg", "drawable"));
			c1wanButton.setText("");
			registerButtonUser.setBackgroundResource(Util.getResID(mActivity, "ledi_register_title_down", "drawable"));
			registerButtonUser.setText("账号登录/注册");
			registerButtonUser.setTextSize(15);
			registerButtonUser.setTextColor(Color.BLACK);
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets RegisterUser.loginMode to 0 every time the dialog stops.
		RegisterUser.loginMode = 0;
	}
	
	
    /**
     * Re-read from the "pwd" preferences file on every sp_put or sp_get call.
     */
    private static SharedPreferences sp;
    
    /**
     * SharedPreference 保存，支持int,string,long,boolean,float,若没有对应的则不保存
     * @param key
     * @param object
     */
    public static void sp_put(String key, Object object) {
         sp = mActivity.getSharedPreferences("pwd", Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sp.edit();
        // The value's runtime type picks the editor method: sp_put("k", 5) uses putInt. A null
        // value or any other type returns without writing anything.
        if (object instanceof String) {
             editor.putString(key, (String) object);

        } else if (object instanceof Integer) {
             editor.putInt(key, (Integer) object);

        } else if (object instanceof Long) {
             editor.putLong(key, (Long) object);

        } else if (object instanceof Boolean) {
             editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
             editor.putFloat(key, (Float) object);
        } else {

             return;
        }
         editor.commit();
    }

    /**
     * 获取SharedPreference 中的所需要的值
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object sp_get(String key, Object defaultObject) {
         sp = mActivity.getSharedPreferences("pwd",Context.MODE_PRIVATE);
        // The default's type chooses both the getter and the result type: sp_get("k", 0L) returns
        // a Long. An unsupported or null default returns null without reading.
        if (defaultObject instanceof String) {
             return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
             return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
             return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
             return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
             return sp.getFloat(key, (Float) defaultObject);
        } else {
             return null;
        }
    }
}

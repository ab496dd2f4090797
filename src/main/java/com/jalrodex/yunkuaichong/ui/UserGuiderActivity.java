/*
 * First-run guide that shows four inflated pages in a ViewPager. The last page's button saves
 * first as false, then opens MainActivity and closes the activity stack. While first is still
 * true, back shows the app's exit dialog instead of leaving. UISurfaceLoading reads the same first
 * flag to choose between this screen and MainActivity.
 */
package com.jalrodex.yunkuaichong.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;

import java.util.ArrayList;

public class UserGuiderActivity extends BaseActivity
{
	private  ViewPager viewPager; // viewpager对象
	@Override
	protected void stop()
	{

	}
	
	@Override
	protected void resume()
	{

	}
	
	@Override
	protected void create()
	{
		// 获得viewpager对象
		setContentView(R.layout.userguider);
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		LayoutInflater inflater = LayoutInflater.from(this);  
	    View content1 = inflater.inflate(R.layout.user_guider1, null);
	    View content2 = inflater.inflate(R.layout.user_guider2, null);
	    View content3 = inflater.inflate(R.layout.user_guider3, null);
	    View content4 = inflater.inflate(R.layout.user_guider4, null);
	    
	    // 创建一个List对象，
	    final ArrayList<View> views = new ArrayList<View>();
	    views.add(content1);
	    views.add(content2);
	    views.add(content3);
	    views.add(content4);
	    // 创建并设置Adapter
	    PagerAdapter myAdapter = new PagerAdapter() {
	        @Override 
	        public boolean isViewFromObject(View view, Object object) { 
	            // An identity check is enough because instantiateItem returns the page View itself
	            // as its key object.
	            return view == object; 
	        } 
	        @Override 
	        public int getCount() { 
	            return views.size(); 
	        } 

	        // All four pages stay referenced in views, so a page removed here can be added back
	        // unchanged when the user swipes back to it.
	        @Override 
	        public void destroyItem(View container, int position, Object object) { 
	            ((ViewPager)container).removeView(views.get(position)); 
	        } 

	        @Override 
	        public Object instantiateItem(View container, int position) { 
	            ((ViewPager) container).addView(views.get(position)); 
	            return views.get(position); 
	        } 
	    }; 
		viewPager.setAdapter(myAdapter);
		// The start button lives in the fourth page's layout, so it is looked up in content4
		// rather than in the activity's own view tree.
		Button guider_start = (Button) content4.findViewById(R.id.btn_guider4);
		guider_start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//点击按钮，跳转主界面
				MyApplication.getInstance().saveBoolean("first",false);
    			jumpToPage(MainActivity.class, null, true);
			}
		});
	}
	/**
	 * Does the same as the button listener; taking a View lets it serve as a click handler.
	 */
	public void startbutton(View v)
	{
		MyApplication.getInstance().saveBoolean("first",false);
		jumpToPage(MainActivity.class, null, true);
	}

	/**
	 * ViewPager 页面勾子
	 */
	public  class PageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int page){
			switch (page){
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}
	}

	@Override
	protected boolean keyBack()
	{
		// The exit prompt shows only while the guide is not yet completed and then consumes the
		// back press; otherwise default back handling runs.
		if(MyApplication.getInstance().readBoolean("first",true))
		{
			MyApplication.showExitDialog(UserGuiderActivity.this);
			return true;
		}
		return super.keyBack();
	}
	
}

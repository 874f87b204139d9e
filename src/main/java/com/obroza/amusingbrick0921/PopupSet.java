/*
 * Opens and closes popup windows below a tapped button, either a colour gallery strip or a menu
 * list built from the first renderer's RenderPanel button data. Both kinds share one PopupWindow
 * reference and one state flag, so calling either while a popup is showing just closes it. Picking
 * a menu item changes the panel's mode or camera and then dismisses the popup.
 */
package com.obroza.amusingbrick0921;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupSet {
	/**
	 * The constructor casts its Context, so it must be given an ActivityObroza.
	 */
	private ActivityObroza obroza=null;
	private View layout=null;
	/**
	 * Holds whichever popup was opened last, because opening one replaces the reference.
	 */
	private PopupWindow pop=null;
	private int state=-1;	//0为未显示；1为显示；-1为未初始化
	
	private ListView menulist=null;
	private List<Map<String, Object>> list=null;
	
	//构造函数
	public PopupSet(Context c){
		obroza=(ActivityObroza) c;
	}
	
	public void setGalleryColorPopup(final View current_button_view){
		//如果pop显示，就隐藏，并返回；否则显示他
		if(state==1 && pop.isShowing()){
			state=0;
			pop.dismiss();
		}else{
			LayoutInflater inflater=LayoutInflater.from(obroza);
			// This local shadows the layout field, which stays untouched here.
			View layout=inflater.inflate(R.layout.gallery_layout, null);
			// The gallery set fills the new layout's colour images before the window wraps it.
			obroza.getGallerySet().resetColorImgs(layout);
						
			// Full screen width, and as tall as the anchor button.
			pop=new PopupWindow(layout, Constant.SCREEN_WIDTH, current_button_view.getHeight());
			pop.update();
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			
			pop.showAsDropDown(current_button_view);
			state=1;
			pop.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean isClose=false;
					//当点击PopupWindow以外的地方，PopupWindow关闭
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						// An outside dismissal leaves state at 1; isShowing() is then false, so
						// the next call reopens instead of closing.
						pop.dismiss();
						isClose=true;
					}
					// Only outside touches are consumed; all others go on to the popup as usual.
					return isClose;
				}
			});
		}
	}
	
	public void setButtonStatePopup(final View current_button_view){
		
		//初始化需要显示的信息
		setList(5);
		
		//如果pop显示，就隐藏，并返回；否则显示他
		if(state==1 && pop.isShowing()){
			state=0;
			pop.dismiss();
		}else{
			
			LayoutInflater inflater=LayoutInflater.from(obroza);
			layout=inflater.inflate(R.layout.menu_layout, null);
			menulist=(ListView) layout.findViewById(R.id.menulist);
			
			SimpleAdapter listAdapter= new SimpleAdapter(obroza, list, 
			    R.layout.menu_item, new String[]{"PIC","TITLE"}, 
			    new int[]{R.id.menuitem_pic, R.id.menuitem_title});
			menulist.setAdapter(listAdapter);
						
			// Sized at three times the button's width and five times its height.
			pop=new PopupWindow(layout, current_button_view.getWidth()*3, current_button_view.getHeight()*5);
			//设置弹出窗口的背景
			ColorDrawable cd=new ColorDrawable(0xff000000);
			pop.setBackgroundDrawable(cd);
			pop.update();
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			//消除PopupWindow外的区域内的点击和触摸事件
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			// Focusable, unlike the gallery popup.
			pop.setFocusable(true);
			
			pop.showAsDropDown(current_button_view);
			state=1;
			pop.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean isClose=false;
					//当点击PopupWindow以外的地方，PopupWindow关闭
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						pop.dismiss();
						isClose=true;
					}
					return isClose;
				}
			});
			
			menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The first renderer's panel is looked up at click time, not when the popup
					// opened.
					RenderPanel render_panel=obroza.getlRendererAli().get(0).getRenderPanel();
					
					// Positions 0, 1 and 3 are passed both as the mode and as the new state of
					// button 5; position 2 only calls cameraFocus(false).
					if(position==0 || position==1){
						render_panel.setMode(position);
						render_panel.changeButtonStatus(5,position);
					}else if (position==2){
						render_panel.cameraFocus(false);
					}else if (position==3){
						render_panel.setMode(position);
						render_panel.changeButtonStatus(5,position);
						// An empty workspace has no model, so no camera to turn.
						if (render_panel.getComponentMain() != null) {
							Camera camera=render_panel.getComponentMain().getCamera();
							// The camera is reset, then turned 10 about its own Z axis.
							camera.resetCamreaAsRotateZ();
							camera.deltaRotateZSelf(EnumsMap.XYZ.Zaxis, 10);
						}
					}
					pop.dismiss();
				}
			});
		}
	}
	
	//设置popup_window中需要显示的list
	public void setList(int button_index){
		// A new list object each call, so an adapter built earlier keeps its old list.
		list= new ArrayList<Map<String, Object>>();
		RenderPanel render_panel = obroza.getlRendererAli().get(0).getRenderPanel();
		List<List<String>> lButtonStr = render_panel.getlButtonStr();
		List<List<Integer>> lButtonResID=render_panel.getlButtonResID();
		// Only the group at button_index is copied; if the index is past the end, the list stays
		// empty.
		for(int i=0;(i<lButtonStr.size());i++){
			if(i==button_index){
				for(int j=0;j<lButtonStr.get(i).size();j++){
					Map<String, Object> m=new HashMap<String, Object>();
					// Requires lButtonResID to have at least as many entries as lButtonStr in this
					// group; the keys match the adapter's "PIC" and "TITLE".
					m.put("PIC", lButtonResID.get(i).get(j));
					m.put("TITLE", lButtonStr.get(i).get(j));
					list.add(m);
				}
				
			}
		}
	}

	/**
	 * Null until a popup has been opened once.
	 */
	public PopupWindow getPop() {
		return pop;
	}
	
}

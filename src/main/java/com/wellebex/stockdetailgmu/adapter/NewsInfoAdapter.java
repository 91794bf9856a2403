/*
 * Lists news titles and times, one NewsInfoItem per row added through addItem. getView ignores
 * convertView and keeps its own cache: positions and views are parallel lists, where the view at
 * index i belongs to the row at positions[i]. Once more than 75 rows are cached, the oldest entry
 * is dropped first, so the cache holds at most 76 rows. Title and time colours from
 * applyColorStyle are applied only when a row is first inflated. Each row's view carries its
 * details object as its tag.
 */
package com.wellebex.stockdetailgmu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.stockdetailgmu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯列表适配器。<br>
 * 管理资讯列表中所有条目的视图。<br>
 * 管理视图的方法使用缓存机制优化重复创建视图问题
 * 
 */
@SuppressLint("SimpleDateFormat") 
public class NewsInfoAdapter extends BaseAdapter {

	//列表数据
	private ArrayList<NewsInfoItem> items;
	//条目已被创建过一次的视图行索引
	List<Integer> positions = new ArrayList<Integer>();
	//条目视图缓存
	List<View> views = new ArrayList<View>();
	//列表界面上下文
	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Integer.MIN_VALUE marks "no theme colour", because 0 is itself a valid colour (transparent).
	 */
	private int titleColor = Integer.MIN_VALUE;
	private int timeColor = Integer.MIN_VALUE;
	
	/**
	 * 构造方法
	 * @param context
	 * @param activity
	 */
	public NewsInfoAdapter(Context context, Activity activity) {
		items = new ArrayList<NewsInfoItem>();
		this.context = context;
		this.activity = activity;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 添加一个新闻item
	 * @param title
	 * @param time
	 * @param details
	 */
	public void addItem(String title, String time, QiiInfoListDetails details) {
		items.add(new NewsInfoItem(this, title, time, details));
	}
	
	/**
	 * 更新主题
	 * 
	 * @param json
	 */
	public void applyColorStyle(JSONObject json) {
		// Call this before rows are shown; rows already cached keep the colours they were inflated
		// with.
		titleColor = GmuConfig.getGmuStyleColorValue(json, "newsTitleColor");
		timeColor = GmuConfig.getGmuStyleColorValue(json, "newsTimeColor");
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View newView = null;
		// The lookup is a linear scan of the cached positions, and a cached row is returned
		// without re-binding. Rows changed after caching therefore keep their old text until
		// evicted.
		if(!positions.contains(position)){
			//如果达到上限，每次最规则地就位移掉一个（首位）
			if(positions.size() > 75){
				positions.remove(0);
				views.remove(0);
			}
			
			//创建一个新的视图用于显示
			newView = inflater.inflate(R.layout.hlsdg_qii_widget_info_data_item, null);
			TextView itemTitle = (TextView) newView.findViewById(R.id.InfoDataItemTitle);
			TextView infoTime = (TextView) newView.findViewById(R.id.InfoDataItemTime);
 			
			// 填充值
			NewsInfoItem item = items.get(position);
			if(item != null){
				itemTitle.setText(item.title);
				infoTime.setText(item.time);
				// 保存数据到tag中，以便响应事件处理
				newView.setTag(item.details);
			} else {
				itemTitle.setText("--");
				infoTime.setText("--");
			}
			
			//应用主题
			if(titleColor != Integer.MIN_VALUE) {
				itemTitle.setTextColor(titleColor);
			}
			if(timeColor != Integer.MIN_VALUE) {
				infoTime.setTextColor(timeColor);
			}
			
			//将新的视图行号和视图放出以备下次使用
			positions.add(position);
			views.add(newView);
			
		} else {
			//虽然是新的请求，但这行在缓存池中已经存在，就直接返回此行的视图
			newView = views.get(positions.indexOf(position));
		}
		
		return newView;
	}
}

/*
 * Lets the user tick which phone entries belong on the dial list and saves those ticks to the
 * local table. Once the menu exists, a background reader posts entries to the handler, which fills
 * the adapter, wires search and hides the loading bar. Typed text runs through the adapter's
 * filter. The OK action makes the table match the ticks.
 */
package zaltevia.onepressdialer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class AddContact extends Activity {
	private ActionBar ab;
	private ListView list_contact;
	private TextView tv_add_contact_no_contact;
	private ContactListProvider listprovider_contact;
	private LinearLayout linear_add_contact_loading;
	private SearchView search;
	private Database db;
	private Menu menu;
	
	/**
	 * Created with the activity on the main thread, so messages from the reader thread are handled
	 * where the adapter and views may be touched; what 18 carries the whole list and what 17
	 * carries one entry.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 18:	//	全部联系人读取完毕
					listprovider_contact.updateAllItems((List<ContactPersonItem>) msg.obj);
					
					initSearchView(menu.findItem(R.id.menu_add_contact_search));
					
					linear_add_contact_loading.setVisibility(View.GONE);
					// The empty text appears only when nothing at all was read; a later search
					// with zero matches does not show it.
					if(listprovider_contact.getCount() <= 0)
						tv_add_contact_no_contact.setVisibility(View.VISIBLE);
					break;
				case 17:	//	读取到单个联系人
					listprovider_contact.updateItem((ContactPersonItem) msg.obj);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);

		//	显示返回按钮
		ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		//	联系人列表
		list_contact = (ListView) findViewById(R.id.list_contact);
		
		//	其他组件
		linear_add_contact_loading = (LinearLayout) findViewById(R.id.linear_add_contact_loading);
		tv_add_contact_no_contact = (TextView) findViewById(R.id.tv_add_contact_no_contact);
				
		//	开启本地数据库
		db = new Database(this);
		
		//	填充联系人列表
		listprovider_contact = new ContactListProvider(this);
		list_contact.setAdapter(listprovider_contact);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_add_contact_ok:
				insertDB();
				Toast.makeText(this, getString(R.string.message_add_contact_changed), Toast.LENGTH_SHORT).show();
				// Result code 161 is set only on this path; home and cancel keep the default
				// cancelled result, so the caller can tell whether the table changed.
				setResult(161);
				finish();
				break;
			case R.id.menu_add_contact_cancel:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_contact, menu);
		this.menu = menu;
		
		//	读取联系人，异步发送信息. Started only once the menu exists, because message 18 wires
		// the search item into it.
		new ReadContactList(this, handle, db).start();
		
		return true;
	}
	
	@SuppressLint("NewApi")
	public void initSearchView(MenuItem item) {
		search = (SearchView) item.getActionView();
		
		//	当正在添加查询时
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextSubmit(String content) {	//	提交时
				listprovider_contact.getFilter().filter(content);
				return true;
			}
			@Override
			public boolean onQueryTextChange(String content) {	//	文本改变时
				listprovider_contact.getFilter().filter(content);
				return true;
			}
		});
		
		//	当点击和搜索框相关的按钮时
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener(){
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {	//	点击搜索图标时
				search.onActionViewExpanded();
				return true;
			}
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {	//	点击 x 时
				search.onActionViewCollapsed();
				
				// An empty query takes the filter's no-constraint branch, which shows every entry
				// again.
				listprovider_contact.getFilter().filter("");
				return true;
			}
		});
	}

	/**
	 * Walks the full list rather than the filtered adapter, so ticks on entries hidden by the
	 * current search are saved too; a stored but unticked entry loses its rows, an unstored ticked
	 * one gains a row with color index 0, and entries that already match are left alone, keeping
	 * their stored color index.
	 */
	public void insertDB(){
		for(int i=0; i<listprovider_contact.getListItems().size(); i++){
			if(db.hasSelected(listprovider_contact.getListItems().get(i).getId())){
				if(!listprovider_contact.getListItems().get(i).isSelected())
					db.delete(listprovider_contact.getListItems().get(i).getId());
			}else{
				if(listprovider_contact.getListItems().get(i).isSelected())
					db.insert(listprovider_contact.getListItems().get(i).getId(), 0);
			}
		}
	}
}

/*
 * Hosts the main screen, a navigation drawer whose five entries either switch the content frame or
 * start other components. onCreate builds the drawer rows from maps whose keys in from bind to the
 * views in to, shows OpenNoteBook and opens the drawer. selectListItem maps each clicked position
 * to a fragment, the about activity or the web-catching service. The activity implements
 * MyFragmentListener and passes itself to FilePickerFragment, so a picked file comes back through
 * onFilePickerOpenPDF and opens in MuPDFActivity.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.kaloer.filepicker.FilePickerActivity;
import com.kaloer.filepicker.FilePickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class Main extends ActionBarActivity implements MyFragmentListener {
	
	private DrawerLayout drawLayout;
	private ListView list_drawer;
	private ActionBarDrawerToggle toggle;
	private LinkedList<HashMap<String, Object>> data;

	private String[] from = {"img_Main","tv_MainList"};
	private int[] to = {R.id.img_Main, R.id.tv_MainList};
	
	private static final int REQUEST_PICK_FILE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.titlebar));
		actionBar.setIcon(R.drawable.ic_titlebar);
		
		drawLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		list_drawer = (ListView) findViewById(R.id.list_drawer);
		toggle = new ActionBarDrawerToggle(this, drawLayout,
			R.drawable.ic_navigation_drawer,R.string.draw_open, R.string.draw_close);
		
		// Registering the toggle as the drawer listener keeps the action bar icon in step with the
		// drawer's open or closed state.
		toggle.syncState();
		drawLayout.setDrawerListener(toggle);
		
		data = new LinkedList<HashMap<String, Object>>();
		
		// The order of these entries fixes the positions that selectListItem switches on, so
		// adding or moving an entry means changing both.
		list(R.drawable.li_note ,getString(R.string.open_note));
		list(R.drawable.li_file, getString(R.string.open_pdf));
		list(R.drawable.li_help, getString(R.string.help));
		list(R.drawable.li_about, getString(R.string.about));
		list(R.drawable.li_catchweb, getString(R.string.catch_web));
		
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.drawer_litem, from, to);
		list_drawer.setAdapter(adapter);
		list_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectListItem(position);
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		
		fragmentManager.beginTransaction()
			.replace(R.id.content_frame, new OpenNoteBook())
			.commit();
		
		drawLayout.openDrawer(list_drawer);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only while the drawer is open; when it is closed, the
		// first press just opens it.
		boolean isOpen = drawLayout.isDrawerOpen(list_drawer);
		if (isOpen) {
			super.onBackPressed();
		} else {
			drawLayout.openDrawer(list_drawer);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle takes the home button press to open or close the drawer; any other item goes
		// to the default handling.
		return toggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}
	
	private void list(int drawable, String name){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put(from[0], drawable);
		dataMap.put(from[1], name);
		data.add(dataMap);
	}
	
	/**
	 * Positions 3 and 4 return early, so for the about page and the service the drawer stays open
	 * and no row is checked. Positions 0 to 2 replace the content frame, check the row and close
	 * the drawer.
	 */
	private void selectListItem(int position){
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = new OpenNoteBook();
				break;

			case 1:
				ArrayList<String> extensions = new ArrayList<String>();
				extensions.add(".pdf"); 
				// Passing this as the listener is what routes the chosen file to
				// onFilePickerOpenPDF.
				fragment = new FilePickerFragment(Environment.getExternalStorageDirectory().toString(), false, extensions,this);
				break;

			case 2:
				fragment = new Manual();
				break;

			case 3:
				Intent intent = new Intent(this,ContextPage.class);
				startActivity(intent);
				return;	

			case 4:
				toStartService();
				return;
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.content_frame, fragment).commit();
		
		list_drawer.setItemChecked(position, true);
		drawLayout.closeDrawer(list_drawer);
	}
	
	@Override
	public void onFilePickerOpenPDF(String filePath) {
		// The chosen path is wrapped in a file Uri and sent with ACTION_VIEW, so MuPDFActivity
		// opens that file.
		Uri uri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
	
	private void toStartService(){
		showToast(getString(R.string.notification3));
		Intent intent = new Intent(this, MyService.class);
		startService(intent);
	}
	
	private void openPDF(){
		Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("file_path", Environment.getExternalStorageDirectory().toString());
        
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".pdf"); 
		intent.putExtra("accepted_file_extensions", extensions);
        
        startActivityForResult(intent, REQUEST_PICK_FILE);
	}
	
	private void showToast(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}

/*
 * Shows the about text from a string resource in a TextView; the scrolling movement method lets
 * text longer than the view scroll inside it.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class ContextPage extends FragmentActivity{

	private TextView tv_contextpage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contextpage);
		
		tv_contextpage = (TextView)findViewById(R.id.tv_contextpage);
		tv_contextpage.setText(getString(R.string.aboutmessage));
		tv_contextpage.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

}

/*
 * Searches the model tree in MainActivity.listModel for the text typed in the search box and lists
 * the matching models. A search starts from the keyboard's search action or from search(View). It
 * clears the results, shows a spinner dialog and runs SearchTask, which fills the shared Res list
 * through searchParse on a background thread. onPostExecute binds Res to the list view through
 * RowAdapter and reports the number of matches in a toast.
 */
package app.welletec.alhydryh2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SDTCOStyle.Layers.Model;
import com.SDTCOStyle.Layers.Parag;
import com.SDTCOStyle.toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends SDTCOActivity {
	TextView txtView;
	ProgressDialog progressBar;
	/**
	 * Shared between the UI thread and SearchTask: searchParse fills it in the background and
	 * onPostExecute reads it.
	 */
	List<Model> Res=new ArrayList<Model>();
	static Context context=null;
	public static String strSearch="";
	static ListView listView;
	toast toastView=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    SetLayout(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		// Finishing the earlier instance keeps one search screen open, since context, strSearch
		// and listView are static.
		if(context!=null)((Activity) context).finish();
		context=this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setTitleSDTCO(getTitleSDTCO());

		listView = (ListView) findViewById(R.id.listView1);

		txtView=(TextView)findViewById(R.id.editText1);
		txtView.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
		        boolean handled = false;
		        // Only the keyboard's search action starts a search; any other action returns
		        // false so its default handling runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	search(null);
		            handled = true;
		        }
		        return handled;
		    }
		}); 
	}
	
	public void search(View view)
	{
		if(toastView!=null)toastView.cancel();

		String txt=txtView.getText().toString();
		// Each compared field is also lowercased with the default locale, so matching ignores
		// case.
		txt=txt.toLowerCase(Locale.getDefault());
		// Empty input only shows a message and starts no task.
		if(txt.length()==0)
		{
			toastView=new toast(context, Config.GetText(this, R.string.text_empty),R.layout.toast,Gravity.CENTER,Toast.LENGTH_LONG,R.id.toast_text);

		}
		else
		{
				Res.clear();
				progressBar = ProgressDialog.show(SearchActivity.this, null, null, false, true);
				progressBar.setContentView(new ProgressBar(SearchActivity.this));
				AsyncTaskCompat.executeParallel(new SearchTask(txt));
		}
	}
	/**
	 * Walks the tree depth first. A model whose own Text matches is added; for types other than
	 * list and cell its remaining fields are then skipped. Otherwise its confirm text and title,
	 * form paragraphs or URL are checked, and list rows and cells are searched recursively. A
	 * matching list is therefore added, followed by its matching children.
	 */
	void searchParse(String txt,List<Model> Models)
	{
		for (Model M : Models) {
			// Models of type none or exit are never added or descended into.
			if(M.eType!=Model.eventType.none&&M.eType!=Model.eventType.exit){
			if(M.Text.toLowerCase(Locale.getDefault()).contains(txt))
			{
				Res.add(M);
				// Lists and cells are still searched for matching children
				if(M.eType!=Model.eventType.showList&&M.eType!=Model.eventType.cell)
					continue;
			}
				switch (M.eType) {
				case showConfirm:
					if(M.e.ConfirmText.toLowerCase(Locale.getDefault()).contains(txt)
					||M.e.ConfirmTitle.toLowerCase(Locale.getDefault()).contains(txt))
						Res.add(M);
					break;
				case showForm:
					for (Parag P : M.e.Page) 
					{
						if(P.Text.toLowerCase(Locale.getDefault()).contains(txt))
						{
							Res.add(M);
							// One matching paragraph is enough, so a form is added at most once
							// here.
							break;
						}
					}
					break;
				case openUrl:
					if(M.e.URL.toLowerCase(Locale.getDefault()).contains(txt))
					{
						Res.add(M);
					}
					break;
				case showList:
					searchParse(txt, M.e.ListRow);
					break;
				case cell:
					searchParse(txt, M.e.ListCell);
					break;
				}
			}
		}
	}

	class SearchTask extends AsyncTask<String, Void, Object> {
		String txt="";
		
		public SearchTask(String Text)
			{txt=Text;}
		@Override
		protected Object doInBackground(String... params) {
			Res.clear();
			searchParse(txt, MainActivity.listModel);
			// Kept in the static field so RowAdapter receives the term these results were built
			// for.
			strSearch=txt;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			
			progressBar.dismiss();

			RowAdapter rowAddAdapter=new RowAdapter(context,Res,strSearch);
			listView.setAdapter(rowAddAdapter);
			toastView=new toast(context,getResources().getString(R.string.search_count)+Res.size(),R.layout.toast,Gravity.CENTER,Toast.LENGTH_LONG,R.id.toast_text);
			super.onPostExecute(result);
		}
	}
}

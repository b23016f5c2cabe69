package com.welmerex.gaea.client.html.activity.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file selection screen: lists a folder (extra "filepath"; ".." goes up), its sub-folders first,
 * then the files that the filter lets through (extra "filter": extensions such as "*.txt;*.doc",
 * empty for all). A tap on a folder opens it; a tap on a file ends the screen with its path (extra
 * "filepath", and the "buttonId" it was started with).
 */
public class SelectFileActivity extends Activity {

	private final ArrayList<File> files_ = new ArrayList<File>();
	private final ArrayList<String> names_ = new ArrayList<String>();
	private ArrayAdapter<String> adapter_;
	private String[] extensions_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("filepath");
		String filter = getIntent().getStringExtra("filter");
		extensions_ = filter == null ? new String[0] : filter.toLowerCase().replace("*", "").split("[,;| ]+");
		ListView list = new ListView(this);
		adapter_ = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names_);
		list.setAdapter(adapter_);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				File f = files_.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					Intent data = new Intent();
					data.putExtra("filepath", f.getAbsolutePath());
					data.putExtra("buttonId", getIntent().getIntExtra("buttonId", 0));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		setContentView(list);
		File dir = path == null || path.length() == 0 ? null : new File(path);
		if (dir != null && !dir.isDirectory()) {
			dir = dir.getParentFile();
		}
		if (dir == null || !dir.isDirectory()) {
			dir = new File(Global.getFileRootPath());
		}
		show(dir);
	}

	/** Lists the folder. */
	private void show(File dir) {
		setTitle(dir.getAbsolutePath());
		files_.clear();
		names_.clear();
		if (dir.getParentFile() != null) {
			files_.add(dir.getParentFile());
			names_.add("..");
		}
		File[] all = dir.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isDirectory()) {
					files_.add(f);
					names_.add(f.getName() + "/");
				}
			}
			for (File f : all) {
				if (f.isFile() && passes(f.getName())) {
					files_.add(f);
					names_.add(f.getName());
				}
			}
		}
		adapter_.notifyDataSetChanged();
	}

	private boolean passes(String name) {
		String lower = name.toLowerCase();
		boolean any = true;
		for (String ext : extensions_) {
			if (ext.length() == 0) {
				continue;
			}
			any = false;
			if (lower.endsWith(ext.startsWith(".") ? ext : "." + ext)) {
				return true;
			}
		}
		return any;
	}
}

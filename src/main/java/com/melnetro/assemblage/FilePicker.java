package com.melnetro.assemblage;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and the files with an accepted extension under external storage; a folder
 * opens, a file is returned to the caller as "file_path".
 */
public class FilePicker extends ListActivity {

    private File currentDir;
    private boolean showHiddenFiles;
    private List<String> acceptedExtensions;
    private final List<File> entries = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHiddenFiles = getIntent().getBooleanExtra("show_hidden_files", false);
        acceptedExtensions = getIntent().getStringArrayListExtra("accepted_file_extensions");
        showDir(Environment.getExternalStorageDirectory());
    }

    private void showDir(File dir) {
        currentDir = dir;
        setTitle(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<String>();
        if (dir.getParentFile() != null && !dir.equals(Environment.getExternalStorageDirectory())) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            List<File> folders = new ArrayList<File>(), accepted = new ArrayList<File>();
            for (File file : files) {
                if (!showHiddenFiles && file.getName().startsWith(".")) continue;
                if (file.isDirectory()) folders.add(file);
                else if (isAccepted(file.getName())) accepted.add(file);
            }
            for (File folder : folders) {
                entries.add(folder);
                names.add(folder.getName() + "/");
            }
            for (File file : accepted) {
                entries.add(file);
                names.add(file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private boolean isAccepted(String name) {
        if (acceptedExtensions == null || acceptedExtensions.isEmpty()) return true;
        for (String extension : acceptedExtensions) {
            if (name.toLowerCase().endsWith(extension.toLowerCase())) return true;
        }
        return false;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File chosen = entries.get(position);
        if (chosen.isDirectory()) {
            showDir(chosen);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("file_path", chosen.getAbsolutePath()));
            finish();
        }
    }
}

/*
 * Downloads the file attached to a chat file message and then opens it. onCreate reads the message
 * body from the "msgbody" extra, targets its local path, adds a share-secret entry only when the
 * body has a secret, and starts the download. Each callback posts its work through runOnUiThread:
 * progress updates the bar, success opens the file and closes the screen, and failure removes the
 * file, shows a toast and closes.
 */
package com.easemob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.selvoto.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载并打开文件的页面
 *
 */
public class ShowNormalFileActivity extends EasemobBaseActivity {
	private ProgressBar progressBar;
	/**
	 * Same path the download writes to, so success opens this file and failure deletes it.
	 */
	private File file;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easemob_activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
        file = new File(messageBody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // A null or empty secret sends no share-secret entry at all.
        if(!TextUtils.isEmpty(messageBody.getSecret())){
            maps.put("share-secret", messageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new EMCallBack() {
            
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        FileUtils.openFile(file, ShowNormalFileActivity.this);
                        finish();
                        
                    }
                });
                
            }
            
            @Override
            public void onProgress(final int progress,String status) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        
                    }
                });
                
            }
            
            @Override
            public void onError(int error, final String msg) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    	// Only an existing regular file is deleted, so a failed download leaves
                    	// nothing at the local path.
                    	if (file != null && file.exists() && file.isFile())
    						file.delete();
                        String st1 = getResources().getString(R.string.Failed_to_download_file);
                        // The server's message follows the localized failure text.
                        Toast.makeText(ShowNormalFileActivity.this, st1+msg, Toast.LENGTH_SHORT).show();
                        finish();
                        
                    }
                });
                
            }
        });
    }
}

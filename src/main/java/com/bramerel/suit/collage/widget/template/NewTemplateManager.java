/*
 * Loads template data for a given image count from app assets. It reads a JSON array of names and
 * a JSON array of NewTemplateInfo, both under template/ with the count in the file name.
 * getTemplateInfoList loads both off the calling thread and reports through
 * OnTemplateInfoListener. getInstance holds one shared manager, whose maps are checked before any
 * asset is read.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class NewTemplateManager {

    private static final String TEMPLATE_NAME_FILE = "template_name_group_%d.json";
    private static final String TEMPLATE_INFO_FILE = "template_mask_group_%d.json";
    private static final String TEMPLATE_ROOT_PATH = "template/";

    public interface OnTemplateInfoListener {
        void onComplete(int imgCount, List<NewTemplateInfo> infos, List<String> names);

        void onFail();
    }


    public void getTemplateInfoList(int imgCount, OnTemplateInfoListener listener) {
        if (listener == null) return;
        // Each call builds a new cached thread pool and runs the load on one of its threads, so
        // onComplete or onFail runs on that thread, not the caller's.
        Executors.newCachedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                List<String> names = getTemplateNameList(imgCount);
                List<NewTemplateInfo> infos = getTemplateInfoList(imgCount);
                // If either file is missing or unreadable, the whole request fails, even when the
                // other one loaded.
                if (infos == null || names == null) {
                    listener.onFail();
                    return;
                }
                listener.onComplete(imgCount, infos, names);
            }
        });
    }

    private List<NewTemplateInfo> getTemplateInfoList(int imgCount) {
        String key = String.format(Locale.ENGLISH, "template_mask_%d", imgCount);
        if (mTemplateInfoMap.containsKey(key)) {
            return mTemplateInfoMap.get(key);
        }
        // For imgCount 3 this reads template/template_mask_group_3.json.
        String templatePath = TEMPLATE_ROOT_PATH + String.format(Locale.ENGLISH, TEMPLATE_INFO_FILE, imgCount);
        try {
            InputStream inputStream = mContext.getAssets().open(templatePath);
            String json = FileUtil.readFile(inputStream);
            if (json == null) {
                // readFile closes the stream itself when it succeeds, so the stream is closed here
                // only on the null path.
                inputStream.close();
                return null;
            }
            // fastjson maps each element of the top-level array onto a NewTemplateInfo through its
            // public fields and setters.
            return JSON.parseArray(json, NewTemplateInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private NewTemplateManager(Context context) {
        mContext = context;
        mTemplateNameMap = new HashMap<>();
        mTemplateInfoMap = new HashMap<>();
    }

    public static NewTemplateManager getInstance(Context context) {
        // Created on the first call with that call's context; contexts passed later are ignored.
        if (instance == null) {
            instance = new NewTemplateManager(context);
        }
        return instance;
    }

    private Context mContext;
    private HashMap<String, List<String>> mTemplateNameMap = null;
    private HashMap<String, List<NewTemplateInfo>> mTemplateInfoMap = null;
    private static NewTemplateManager instance;

    private List<String> getTemplateNameList(int imgCount) {
        String key = String.format(Locale.ENGLISH, "template_name_%d", imgCount);
        if (mTemplateNameMap.containsKey(key)) {
            return mTemplateNameMap.get(key);
        }
        // For imgCount 2 this reads template/template_name_group_2.json.
        String templatePath = TEMPLATE_ROOT_PATH + String.format(Locale.ENGLISH, TEMPLATE_NAME_FILE, imgCount);
        try {
            InputStream inputStream = mContext.getAssets().open(templatePath);
            String json = FileUtil.readFile(inputStream);
            if (json == null) {
                inputStream.close();
                return null;
            }
            return JSON.parseArray(json, String.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

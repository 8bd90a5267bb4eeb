/*
 * Builds an alert dialog from the scene config's help entries: for each entry a bold title line,
 * then one plain line per scene with its name and colour temperature, all added to the list inside
 * the inflated dialog_scene_help layout. A null config, a null list or an empty list returns
 * without showing anything.
 */
package com.oz.bluelightfilter.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oz.bluelightfilter.R;
import com.oz.bluelightfilter.conf.entity.SceneConfig;
import com.oz.bluelightfilter.conf.entity.SceneHelpContentEntity;
import com.oz.bluelightfilter.conf.entity.SceneHelpEntity;

import java.util.List;

/**
 * Lists remote config's scene_help: each entry's title, then each scene's name and colour
 * temperature. Nothing is shown without help entries.
 */
public class SceneHelpDialog {

    public static void show(Activity activity, SceneConfig sceneConfig) {
        if (sceneConfig == null) return;
        List<SceneHelpEntity> helpList = sceneConfig.getSceneHelp();
        if (helpList == null || helpList.isEmpty()) return;

        View content = View.inflate(activity, R.layout.dialog_scene_help, null);
        LinearLayout list = content.findViewById(R.id.scene_help_list);
        for (SceneHelpEntity help : helpList) {
            TextView title = new TextView(activity);
            title.setText(help.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            list.addView(title);
            // An entry without content still shows its title.
            if (help.getContent() == null) continue;
            for (SceneHelpContentEntity scene : help.getContent()) {
                TextView line = new TextView(activity);
                // Name and temperature are joined by two spaces; string concatenation turns a null
                // value into the text null.
                line.setText(scene.getName() + "  " + scene.getColor_temp());
                list.addView(line);
            }
        }
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setView(content).setPositiveButton(R.string.ok, null).show();
    }
}

/*
 * Checks that RemoteConfigManager turns config JSON into entity objects: the default values fill
 * the scene, share, ad and A/B test entities, while a truncated or empty value gives null instead
 * of throwing. TestSupport.remoteValue overrides one key to feed the bad inputs.
 */
package com.oz.bluelightfilter.conf;

import com.oz.bluelightfilter.TestSupport;
import com.oz.bluelightfilter.conf.entity.AdCardEntity;
import com.oz.bluelightfilter.conf.entity.SceneConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void defaultsParseIntoTheEntities() {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        SceneConfig scenes = config.getSceneConfig();
        // The default scene list has four groups; the first has id 1000 and an orange RGB tint,
        // which FilterServiceTest also sees as its default overlay colour.
        assertEquals(4, scenes.getSceneGroup().size());
        assertEquals(1000, scenes.getSceneGroup().get(0).getId());
        assertArrayEquals(new int[]{255, 140, 0}, scenes.getSceneGroup().get(0).getColor_temp_rgb());
        assertEquals("2300K", scenes.getSceneHelp().get(0).getContent().get(0).getColor_temp());
        assertEquals("Give your eyes a rest tonight.", config.getShareContent().getText());
        AdCardEntity card = config.getAdConfig().getAdCards().get(0);
        assertEquals(2, card.getIndex());
        // Ad card lists keep their order, so the first card's parallel networks read admob and
        // then facebook.
        assertEquals(Arrays.asList("admob", "facebook"), card.getParallel());
        assertEquals("blue", config.getAbTestConfig().getAdBtn().getType());
    }

    @Test
    public void emptyOrBadValuesGiveNull() throws Exception {
        // A truncated object for the scene key and an empty string for the share key must each
        // give null from their getters.
        TestSupport.remoteValue("conf_bluelight", "{\"scene_group\":");
        TestSupport.remoteValue("conf_sharecontent", "");
        assertNull(RemoteConfigManager.getInstance().getSceneConfig());
        assertNull(RemoteConfigManager.getInstance().getShareContent());
    }
}

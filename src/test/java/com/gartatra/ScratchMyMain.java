package com.gartatra;

import static com.gartatra.AccountFlow.app;
import static com.gartatra.AccountFlow.settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMyMain {
    @Test
    public void t() throws Exception {
        standin.AppServer.start();
        SyncTest.logIn(true);
        java.nio.file.Files.createDirectories(SyncTest.voiceFile("v.amr").getParentFile().toPath());
        java.nio.file.Files.write(SyncTest.voiceFile("v.amr").toPath(), new byte[]{1});
        SyncTest.addEvent("a", "v.amr");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.lang.reflect.Method sy = MainActivity.class.getDeclaredMethod("synchronizedb"); sy.setAccessible(true);
        java.lang.reflect.Field vf = MainActivity.class.getDeclaredField("voicelist"); vf.setAccessible(true);
        sy.invoke(m); settle(); sy.invoke(m); settle();
        System.out.println("SCRATCH main voicelist=" + vf.get(m));
    }
}

package com.welroria.mobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The app's start as the README runs it. */
public class StartTest extends TestSupport {

    @Test
    public void freshInstallOnlineStartsAtLogin() {
        assertEquals(LoginActivity.class, new AppHost().launch().getClass());
    }
}

package com.belnelio.pos;

import com.getcapacitor.annotation.CapacitorPlugin;

import unnamed.Plugin;

/** Registered with the bridge so that the page can address it as "PasswordCredentials". */
@CapacitorPlugin(name = "PasswordCredentials")
public class PasswordCredentialsPlugin extends Plugin {
}

// Stand-in for the TopOn/AnyThink ad SDK (com.anythink), written from the app's calls; not the SDK.
package com.anythink.core.api;

/** Only named by the app (as a type); no member is called. */
public interface IATBaseAdAdapter {
}

// Stand-in for the web runtime (not served by any registry): the manager handed to a feature's init.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}

// Stand-in for the web runtime (not served by any registry): the activity events handed to it.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType { onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress, onActivityResult }
}

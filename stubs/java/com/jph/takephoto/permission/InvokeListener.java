// Stand-in (stubs/) for the TakePhoto library's permission hook: the screen checks each picker call.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}

package notL.common.library.permission;

/**
 * Each callback receives the affected permission names as an array.
 */
public interface PermissionListener {

    /**
     * 允许权限
     * @param permission 权限
     */
    void permissionGranted(String[] permission);

    /**
     * 拒绝权限
     * @param permission 权限
     */
    void permissionDenied(String[] permission);

}

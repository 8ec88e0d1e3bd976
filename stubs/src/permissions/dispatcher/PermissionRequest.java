// Stand-in for PermissionsDispatcher 3 runtime (permissions.dispatcher): go on or stop after a rationale.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}

// Stand-in for the np.dcc code-protection loader: its work is already in the sources, so stub() does nothing.
package np.dcc.protect;

public final class EntryPoint {
    private EntryPoint() {}

    public static void stub(int index) {}
}

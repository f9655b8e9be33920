package constants;

/**
 * Review states of an opening record (chkFlag): "1"/"5" opened, "4"/"6" closed, others failed.
 */
public class ChkFlags {

    public @interface ChkFlag {
    }
}

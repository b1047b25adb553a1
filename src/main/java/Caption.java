/**
 * Surface subclass without members; Machine.buildScene uses one for the entry's caption and each
 * panel's caption.
 */
public class Caption extends Surface {
}

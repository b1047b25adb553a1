/**
 * Surface subclass without members; Machine.buildScene gives the entry one as its icon.
 */
public class IconBox extends Surface {
}

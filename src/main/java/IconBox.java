public class IconBox {
}

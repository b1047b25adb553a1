public class TitleBox {
}

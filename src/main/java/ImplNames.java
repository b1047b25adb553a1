public class ImplNames {
}

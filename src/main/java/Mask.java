public class Mask extends Pages {
}

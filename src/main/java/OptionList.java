public class OptionList {
}

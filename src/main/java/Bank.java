public class Bank {
}

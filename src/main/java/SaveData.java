public class SaveData {
}

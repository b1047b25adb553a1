public class SettingsFrame extends Frame {
}

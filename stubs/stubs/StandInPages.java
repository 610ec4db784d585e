package stubs;

import java.io.IOException;

import unnamed.Anchor;
import unnamed.BinaryData;
import unnamed.Event;
import unnamed.EventCodes;
import unnamed.FloatValue;
import unnamed.GameView;
import unnamed.IntValue;
import unnamed.LayerSet;
import unnamed.MapObject;
import unnamed.MapOverlay;
import unnamed.Size;
import unnamed.SliderScreen;
import unnamed.StringValue;
import unnamed.TypedMessage;

/**
 * The stand-in game server's pages. First the login page (a SliderScreen whose two sides send
 * LOGIN_LEFT and LOGIN_RIGHT to LOGIN). A login choice brings the castle page (a GameView on map
 * event GT1ST0 with a minimap, then a joystick MESSAGE and a skin DATA); a sector event brings an
 * update of the item of that sector; "GT1MAP" brings the world board page (GT1ST3) with its
 * compass and a panel in its middle cell; a direction chosen on it, or the joystick's "lands",
 * brings the lands page (GT1ST1), and the joystick's "castle" the castle page.
 */
public class StandInPages implements GameServer.Pages {

    public static final int LOGIN = EventCodes.idOf("login"),
            LOGIN_LEFT = EventCodes.idOf("LOGIN0"),
            LOGIN_RIGHT = EventCodes.idOf("LOGIN1"),
            MAP = EventCodes.idOf("map"),
            SECTOR = EventCodes.idOf("sector"),
            DIRECTION = EventCodes.idOf("direction"),
            CASTLE = EventCodes.idOf("GT1ST0"),
            LANDS = EventCodes.idOf("GT1ST1"),
            BOARD = EventCodes.idOf("GT1ST3"),
            GO_MAP = EventCodes.idOf("GT1MAP");
    /** Widget ids: the map view and the minimap. */
    public static final int VIEW = 1, MINIMAP = 2;
    /** The sectors of each view: cell i is column i % 16, row i / 16 (assets/maps/sectors). */
    static final int COLUMNS = 16;

    private LayerSet map;
    private int mapEvent;

    @Override
    public void start(GameServer server) throws IOException {
        server.sendPage(new SliderScreen(LOGIN, LOGIN_LEFT, LOGIN_RIGHT));
    }

    @Override
    public void answer(GameServer server, Event event) throws IOException {
        if (event.target == LOGIN) {
            server.sendPage(mapView(CASTLE), minimap());
            TypedMessage labels = new TypedMessage(), values = new TypedMessage(), joystick = new TypedMessage();
            labels.add(new StringValue("castle"));
            labels.add(new StringValue("lands"));
            values.addInt(0);
            values.addInt(1);
            joystick.add(labels);
            joystick.add(values);
            for (float f : new float[] {0.05f, 0.05f, 0.3f, 0.1f, 0.8f}) joystick.add(new FloatValue(f));
            server.sendEvent(VIEW, EventCodes.MESSAGE, joystick);
            server.sendEvent(VIEW, EventCodes.DATA, new BinaryData(new byte[] {0, 2}));
        } else if (event.type == SECTOR) {
            // The sector's item gets a building.
            Size sector = (Size) event.operand;
            int layer = mapEvent == CASTLE ? 0 : mapEvent == LANDS ? 1 : 2;
            int index = (sector.height * COLUMNS + sector.width) % map.layers[layer].items.length;
            MapObject item = new MapObject(layer == 0 ? 5 : layer == 1 ? 56 : 91, null);
            map.layers[layer].items[index] = item;
            TypedMessage update = new TypedMessage();
            update.add(item);
            update.addInt(layer);
            update.addInt(index);
            server.sendEvent(VIEW, mapEvent, update);
        } else if (event.target == EventCodes.INPUT_TARGET) {
            // the joystick's choices
            if (((IntValue) event.operand).value == 0) server.sendPage(mapView(CASTLE), minimap());
            else server.sendPage(mapView(LANDS), minimap());
        } else if (event.target == GO_MAP) {
            server.sendPage(mapView(BOARD));
        } else if (event.type == DIRECTION) {
            server.sendPage(mapView(LANDS), minimap());
        }
    }

    /** A map view of one of the map events, with the items of all three views. */
    private GameView mapView(int event) {
        mapEvent = event;
        map = new LayerSet();
        map.layers = new LayerSet.Layer[3];
        int[][] subtypes = {{1, 2, 0, 3, 4, 101, 0, 6, 7}, {56, 57, 0, 58, 59, 91}, {91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 108, 109, 110}};
        int[] sizes = {49, 225, 81};
        for (int i = 0; i < 3; i++) {
            map.layers[i] = new LayerSet.Layer();
            map.layers[i].items = new MapObject[sizes[i]];
            for (int j = 0; j < sizes[i]; j++) {
                map.layers[i].items[j] = new MapObject(subtypes[i][j % subtypes[i].length], null);
            }
        }
        // the board's middle cell has a panel: a near minimap, 480 pixels square
        MapOverlay panel = new MapOverlay(1);
        panel.prefWidth = panel.prefHeight = 480;
        map.layers[2].items[40].secondaryInfo.panel = panel;
        GameView view = new GameView();
        view.id = VIEW;
        view.resourcePath = "!maps/sectors";
        view.widthHint = MAP;
        view.mapEventType = event;
        view.sizeZ = SECTOR;
        view.sourceType = DIRECTION;
        view.map = map;
        return view;
    }

    private MapOverlay minimap() {
        MapOverlay minimap = new MapOverlay(0);
        minimap.id = MINIMAP;
        minimap.anchor = Anchor.UpperRight;
        minimap.prefWidth = minimap.prefHeight = 160;
        return minimap;
    }
}

package model;

public class PlayerInfo {
}

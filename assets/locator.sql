-- The app's data, built on first start by SQLiteHelperLocator. Made-up places for trying the app.
CREATE TABLE country_tab (country_id INTEGER PRIMARY KEY, country_name TEXT);
CREATE TABLE state_tab (state_id INTEGER PRIMARY KEY, state_name TEXT);
CREATE TABLE city_tab (city_id INTEGER PRIMARY KEY, city_name TEXT);
CREATE TABLE address_tab (address_id INTEGER PRIMARY KEY, street_desc TEXT, second_address TEXT,
  zip_code TEXT, latitude REAL, longitude REAL, country_id INTEGER, state_id INTEGER, city_id INTEGER);
CREATE TABLE object_tab (_id INTEGER PRIMARY KEY, type_id INTEGER, object_name TEXT,
  address_id INTEGER, phone TEXT, fax TEXT, website TEXT, e_mail TEXT, picture_id TEXT, update_date TEXT);
CREATE TABLE favorites_tab (object_id INTEGER, update_date TEXT);
CREATE TABLE object_type_tab (type_id INTEGER PRIMARY KEY, attribute_id1 INTEGER, attribute_id2 INTEGER);
CREATE TABLE attribute_tab (attribute_id INTEGER PRIMARY KEY, attribute_name TEXT);
CREATE TABLE attribute_value_tab (att_value_id INTEGER PRIMARY KEY, attribute_id INTEGER, att_value_name TEXT);
CREATE TABLE object_att_value_tab (object_id INTEGER, att_value_id1 INTEGER, att_value_id2 INTEGER);

INSERT INTO country_tab VALUES (1, 'USA'), (2, 'Israel'), (3, 'France');
INSERT INTO state_tab VALUES (1, 'New York'), (2, 'New Jersey'), (3, 'California');
INSERT INTO city_tab VALUES (1, 'New York'), (2, 'Brooklyn'), (3, 'Teaneck'), (4, 'Los Angeles'),
  (5, 'Jerusalem'), (6, 'Tel Aviv'), (7, 'Paris');

INSERT INTO address_tab VALUES
  (1, '120 West 80th Street', NULL, '10024', 40.7840, -73.9780, 1, 1, 1),
  (2, '230 West 78th Street', 'Lower level', '10024', 40.7830, -73.9800, 1, 1, 1),
  (3, '300 Broadway', NULL, '10007', 40.7150, -74.0050, 1, 1, 1),
  (4, '45 Ocean Parkway', NULL, '11218', 40.6440, -73.9760, 1, 1, 2),
  (5, '600 Queen Anne Road', NULL, '07666', 40.8890, -74.0150, 1, 2, 3),
  (6, '410 Cedar Lane', NULL, '07666', 40.8900, -74.0120, 1, 2, 3),
  (7, '90 Fairfax Avenue', NULL, '90036', 34.0760, -118.3610, 1, 3, 4),
  (8, '15 Wilshire Boulevard', NULL, '90010', 34.0620, -118.3090, 1, 3, 4),
  (9, '56 King George Street', NULL, '9426208', 31.7770, 35.2170, 2, NULL, 5),
  (10, '1 Jaffa Gate', NULL, '9114101', 31.7765, 35.2276, 2, NULL, 5),
  (11, '12 Dizengoff Street', NULL, '6433222', 32.0780, 34.7740, 2, NULL, 6),
  (12, '18 Rue des Rosiers', NULL, '75004', 48.8570, 2.3590, 3, NULL, 7);

INSERT INTO object_tab VALUES
  (1, 1, 'Beth Shalom Synagogue', 1, '212-555-0101', '212-555-0102', 'http://bethshalom.example', 'office@bethshalom.example', NULL, '2009-11-02'),
  (2, 3, 'West Side Mikve', 2, '212-555-0140', NULL, NULL, NULL, NULL, '2009-10-15'),
  (3, 2, 'Broadway Kosher Deli', 3, '212-555-0177', NULL, 'http://broadwaydeli.example', NULL, NULL, '2009-09-20'),
  (4, 1, 'Ohel Torah Synagogue', 4, NULL, NULL, NULL, NULL, NULL, '2009-08-01'),
  (5, 1, 'Teaneck Shul', 5, '201-555-0110', NULL, NULL, 'info@teaneckshul.example', NULL, '2009-12-01'),
  (6, 5, 'Cedar Lane Kosher Market', 6, '201-555-0190', NULL, NULL, NULL, NULL, '2009-07-11'),
  (7, 6, 'Fairfax Jewish Center', 7, '323-555-0120', '323-555-0121', 'http://fairfaxcenter.example', 'hello@fairfaxcenter.example', NULL, '2009-06-30'),
  (8, 4, 'Museum of Heritage', 8, NULL, NULL, 'http://heritage.example', NULL, NULL, '2009-05-05'),
  (9, 1, 'Great Synagogue', 9, '02-555-0100', NULL, NULL, NULL, NULL, '2009-11-20'),
  (10, 4, 'Old City Walking Tour', 10, NULL, NULL, NULL, NULL, NULL, '2009-04-14'),
  (11, 3, 'Dizengoff Mikve', 11, '03-555-0133', NULL, NULL, NULL, NULL, '2009-03-03'),
  (12, 2, 'Cafe des Rosiers', 12, NULL, NULL, NULL, 'contact@rosiers.example', NULL, '2009-02-17');

INSERT INTO attribute_tab VALUES (1, 'Denomination'), (2, 'Services'), (3, 'Cuisine'),
  (4, 'Supervision'), (5, 'Hours'), (6, 'Access'), (7, 'Kind'), (8, 'Admission'),
  (9, 'Range'), (10, 'Delivery'), (11, 'Programs'), (12, 'Membership');
INSERT INTO object_type_tab VALUES (1, 1, 2), (2, 3, 4), (3, 5, 6), (4, 7, 8), (5, 9, 10), (6, 11, 12);
INSERT INTO attribute_value_tab VALUES
  (1, 1, 'Orthodox'), (2, 1, 'Conservative'), (3, 1, 'Reform'), (4, 2, 'Daily'), (5, 2, 'Shabbat only'),
  (6, 3, 'Dairy'), (7, 3, 'Meat'), (8, 4, 'Rabbinical council'), (9, 4, 'Community'),
  (10, 5, 'By appointment'), (11, 5, 'Evenings'), (12, 6, 'Women'), (13, 6, 'Men and women'),
  (14, 7, 'Museum'), (15, 7, 'Tour'), (16, 8, 'Free'), (17, 8, 'Paid'),
  (18, 9, 'Full range'), (19, 9, 'Bakery'), (20, 10, 'Yes'), (21, 10, 'No'),
  (22, 11, 'Youth'), (23, 11, 'Adult'), (24, 12, 'Open'), (25, 12, 'Members');
INSERT INTO object_att_value_tab VALUES (1, 1, 4), (2, 10, 12), (3, 7, 8), (4, NULL, 5), (5, 1, 4),
  (6, 18, 20), (7, 22, 24), (8, 14, 17), (9, 1, 5), (10, 15, 16), (11, 11, 13), (12, 6, NULL);
